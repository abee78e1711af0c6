// Stand-in for the storage library's database, shared statement and insertion adapter, over Android's SQLite.
package storage

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.os.Looper
import model.Record

class StorageDatabase(@JvmField val database: SQLiteDatabase) {
    fun assertNotMainThread() = check(Looper.getMainLooper().thread !== Thread.currentThread()) {
        "Cannot access database on the main thread since it may potentially lock the UI for a long period of time."
    }

    fun beginTransaction() = database.beginTransaction()

    fun setTransactionSuccessful() = database.setTransactionSuccessful()

    fun endTransaction() = database.endTransaction()
}

class SharedStatement(database: StorageDatabase, sql: String) {
    private val statement = database.database.compileStatement(sql)

    /**
     * Returns the one statement even while it is in use, unlike Room, which then compiles a fresh
     * one.
     */
    fun acquire(): SQLiteStatement = statement

    fun release(statement: SQLiteStatement) = statement.clearBindings()
}

class InsertionAdapter(database: StorageDatabase, sql: String) {
    private val statement = database.database.compileStatement(sql)

    fun insert(record: Record?) {
        record!!.values.forEachIndexed { i, value -> DatabaseUtils.bindObjectToProgram(statement, i + 1, value) }
        statement.executeInsert()
    }
}
