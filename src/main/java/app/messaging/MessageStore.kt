/*
 * Serves as a multi-role holder whose four untyped fields take different meanings depending on
 * which constructor or factory filled them. Each method casts the fields back to the types it
 * needs. With a messenger, name, codec and task queue, it sends encoded messages and installs
 * handlers on the named channel. With a database and prepared statements, it runs single
 * statements or inserts inside transactions off the main thread. With a typeface and metadata
 * list, it builds a codepoint lookup. Calling a method on an instance set up for another role
 * fails at the cast.
 */
package app.messaging

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.util.Log

import actor.ActorLoop
import actor.ActorMessage
import app.dispatch.GlyphEntry
import app.dispatch.GlyphTree
import channels.ChannelClosedException
import channels.ClosedResult
import channels.FailedResult
import channels.MessageChannel
import eventstore.EventStore
import handlers.HandlerAdapter
import inject.Provider
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.view.c_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import messenger.MessageCodec
import messenger.MessageHandler
import messenger.Messenger
import messenger.Reply
import messenger.ReplyAdapter
import metadata.MetadataList
import metadata.Table
import model.Record
import provider.InstanceFactory
import scheduling.SchedulerConfig
import scheduling.WorkScheduler
import storage.InsertionAdapter
import storage.SharedStatement
import storage.StorageDatabase
import tasks.TaskQueue
import time.Clock
import util.Preconditions

import java.io.Serializable
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicInteger

class MessageStore : InstanceFactory {
    /**
     * Depending on the setup, this holds a TaskQueue, a SharedStatement, an AtomicInteger, a
     * Provider, a Typeface or an ArrayDeque.
     */
    @JvmField var queue: Any? = null
    /**
     * Depending on the setup, this holds the channel name String, a StorageDatabase, a
     * CoroutineScope, a Provider or the MetadataList.
     */
    @JvmField var database: Any? = null
    /**
     * Depending on the setup, this holds a MessageCodec, a SharedStatement, the cached network
     * permission Boolean, a MessageChannel, a Provider or the GlyphTree.
     */
    @JvmField var dao: Any? = null
    /**
     * Depending on the setup, this holds a Messenger, a FlutterJNI, the cached wake lock Boolean,
     * a Provider, an InsertionAdapter or the codepoint CharArray.
     */
    @JvmField var channel: Any? = null

    /**
     * sendMessage and setMessageHandler read the fields in this layout: messenger in channel, name
     * in database, codec in dao and taskQueue in queue.
     */
    constructor(messenger: Messenger?, name: String?, codec: MessageCodec?, taskQueue: TaskQueue?) {
        channel = messenger
        database = name
        dao = codec
        queue = taskQueue
    }

    /**
     * A null messageId is bound as SQL NULL to the first parameter. The transaction is marked
     * successful only if execute returns, so endTransaction rolls back on failure. The statement
     * is released in finally either way, so the shared statement is returned even when execute
     * throws.
     */
    fun updateValue(messageId: String?) {
        val database1 = database as StorageDatabase
        database1.assertNotMainThread()
        val dao1 = dao as SharedStatement
        val stmt = dao1.acquire()
        if (messageId == null) stmt.bindNull(1) else stmt.bindString(1, messageId)

        database1.beginTransaction()
        try {
            stmt.execute()
            database1.setTransactionSuccessful()
        } finally {
            database1.endTransaction()
            dao1.release(stmt)
        }
    }

    /**
     * This follows the same transaction and release pattern as updateValue, but takes its
     * statement from queue and binds no parameters.
     */
    fun executeStatement() {
        val database1 = database as StorageDatabase
        database1.assertNotMainThread()
        val dao1 = queue as SharedStatement
        val stmt = dao1.acquire()

        database1.beginTransaction()
        try {
            stmt.execute()
            database1.setTransactionSuccessful()
        } finally {
            database1.endTransaction()
            dao1.release(stmt)
        }
    }

    fun dispatchAction(id: Int, action: c_2?) {
        (channel as FlutterJNI).dispatchSemanticsAction(id, action)
    }

    fun dispatchActionWithArgs(id: Int, action: c_2?, serializable: Serializable?) {
        (channel as FlutterJNI).dispatchSemanticsAction(id, action, serializable)
    }

    /**
     * Check and save the permission to access network status
     *
     * @return whether the permission exists
     */
    fun get(context: Context): Boolean {
        // dao caches the result: null means the check hasn't run yet, so the permission is checked
        // at most once per instance.
        if ((dao as Boolean?) == null) {
            dao = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
        }
        // The missing-permission message is logged only when debug logging is enabled for the tag.
        if (!(dao as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return dao as Boolean
    }

    /**
     * Check and save the permission to use wakelock
     *
     * @return whether the permission exists
     */
    fun checkWakeLockPermission(context: Context): Boolean {
        // channel serves as the cache here, so a permission result is stored on the first call and
        // reused afterwards. An instance whose channel already holds a non-Boolean cannot use this
        // method.
        if ((channel as Boolean?) == null) {
            channel = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
        }
        if (!(channel as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return channel as Boolean
    }

    /**
     * Each call pulls fresh values from the providers in database, channel, dao and queue, and
     * returns a new WorkScheduler rather than a shared one.
     */
    override fun get(): Any {
        val context = (database as Provider).get() as Context
        val eventStore = (channel as Provider).get() as EventStore
        val schedulerConfig = (dao as Provider).get() as SchedulerConfig
        val clock = (queue as Provider).get() as Clock
        return WorkScheduler(context, eventStore, schedulerConfig)
    }

    /**
     * The insert and setTransactionSuccessful run inside one transaction, so an insert that throws
     * leaves the transaction unmarked when it ends.
     */
    fun insertRecord(record: Record?) {
        val database1 = database as StorageDatabase
        database1.assertNotMainThread()
        database1.beginTransaction()
        try {
            (channel as InsertionAdapter).insert(record)
            database1.setTransactionSuccessful()
        } finally {
            database1.endTransaction()
        }
    }

    /**
     * trySend never suspends, and its result decides the outcome. A closed channel rethrows its
     * cause, or a ChannelClosedException if it has none. Any other failure throws
     * IllegalStateException. A success bumps the counter in queue.
     */
    fun sendToChannel(message: ActorMessage?) {
        val value = (dao as MessageChannel).trySend(message)
        // For example, when the counter is 0 the send launches ActorLoop and the counter becomes
        // 1. The next send reads 1, increments it to 2 and launches nothing.
        if (value is ClosedResult) {
            throw value.cause
                ?: ChannelClosedException("Channel was closed normally")
        } else if (value is FailedResult) {
            throw IllegalStateException("Check failed.")
        } else if ((queue as AtomicInteger).getAndIncrement() == 0) {
            // First queued message starts the consumer coroutine.
            (database as CoroutineScope).launch(block = ActorLoop(this, null))
        }
    }

    /**
     * obj is encoded by the codec before sending. A ReplyAdapter is created only for a non-null
     * reply, so a null reply sends without a callback.
     */
    fun sendMessage(
        obj: Any?,
        value: Reply?
    ) {
        (channel as Messenger).send(
            database as String?,
            (dao as MessageCodec).encode(obj),
            if (value == null)
                null
            else
                ReplyAdapter(
                    this, value)
        )
    }

    /**
     * With a TaskQueue present, the handler is registered to run on that queue; otherwise the
     * plain setHandler is used. A null handler is passed through as null in both paths.
     */
    fun setMessageHandler(handler: MessageHandler?) {
        val taskQueue = queue as TaskQueue?
        if (taskQueue != null) {
            (channel as Messenger).setHandlerOnQueue(
                database as String?,
                if (handler != null) HandlerAdapter(this, handler) else null,
                taskQueue
            )
        } else {
            (channel as Messenger).setHandler(
                database as String?,
                if (handler != null) HandlerAdapter(this, handler) else null
            )
        }
    }

    /** Indexes every emoji metadata entry of [metadataList] by its codepoints. */
    constructor(typeface: Typeface?, metadataList: MetadataList?) {
        queue = typeface
        database = metadataList
        // The GlyphTree is created empty and then filled by the loop below, with one put per
        // metadata entry.
        dao = GlyphTree(1024)
        val list: Table = database as MetadataList
        // Slot 6 of the table's field table holds the metadata vector. A zero offset means the
        // vector is absent, which leaves metaCount at 0 and channel an empty array.
        val metaVec = list.offset(6)
        val metaCount = if (metaVec != 0) {
            val vOffset = metaVec + list.position
            // The vector's position is its stored relative offset added to the offset's own
            // position, and the first int at that position is the element count.
            val vecOffset = list.buffer.getInt(vOffset) + vOffset
            list.buffer.getInt(vecOffset)
        } else 0

        // Two chars are reserved per entry because Character.toChars writes one char for a code
        // point such as 0x263A and a surrogate pair for one such as 0x1F600. In the one-char case,
        // only index i*2 is written.
        channel = CharArray(metaCount * 2)

        for (i in 0 until metaCount) {
            val entry = GlyphEntry(this, i)
            val metaData = entry.metadataItem()
            // Slot 4 of each metadata item holds its id, read the same way as the vector offset
            // above.
            val idField = metaData.offset(4)
            val id = if (idField != 0) {
                val idOffset = idField + metaData.position
                // If the field is absent, id stays 0.
                metaData.buffer.getInt(idOffset)
            } else 0

            Character.toChars(id, channel as CharArray, i * 2)
            // An entry with no codepoints throws IllegalArgumentException before put. A valid
            // entry is indexed over codepoints 0 through codepointsLength minus 1 inclusive.
            Preconditions.checkArgument(entry.codepointsLength() > 0, "invalid metadata codepoint length")
            (dao as GlyphTree).put(entry, 0, entry.codepointsLength() - 1)
        }
    }

    /**
     * This constructor leaves all four fields null; getInstance fills queue afterwards.
     */
    constructor()

    companion object {
        @JvmField var instance: MessageStore? = null

        /** Lazily creates the shared instance backed by an empty queue. */
        @JvmStatic
        @Synchronized
        fun getInstance(): MessageStore {
            // Because the method is synchronized on the companion, concurrent first calls create
            // only one instance. Later calls return it without resetting its fields.
            if (instance == null) {
                val store = MessageStore()
                store.database = null
                store.channel = null
                store.dao = null
                store.queue = ArrayDeque<Any?>()
                instance = store
            }
            return instance!!
        }
    }
}
