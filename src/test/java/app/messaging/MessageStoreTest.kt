/*
 * Robolectric tests of MessageStore. Each test fills the store's database, channel, dao and queue
 * with the objects that one of its roles uses: a messenger channel, SQLite statements, the Flutter
 * bridge, permission checks, a scheduler factory, an actor channel and an emoji index.
 * emojiMetadata builds the FlatBuffers list that the emoji tests here and in DispatchTaskTest feed
 * in.
 */
package app.messaging

import actor.ActorMessage
import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.WAKE_LOCK
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.dispatch.GlyphTree
import channels.ChannelClosedException
import channels.MessageChannel
import com.google.flatbuffers.FlatBufferBuilder
import eventstore.EventStore
import inject.Provider
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.view.c_2
import messenger.*
import metadata.MetadataList
import model.Record
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import scheduling.*
import storage.*
import stubs.Calls
import tasks.TaskQueue
import time.Clock
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.Executor
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher

/** A FlatBuffers emoji metadata list: each item is its id followed by its codepoints. */
fun emojiMetadata(vararg items: IntArray): ByteArray {
    val builder = FlatBufferBuilder()
    val offsets = items.map { item ->
        val codepoints = if (item.size > 1) {
            // This starts a vector of 4-byte ints with 4-byte alignment. FlatBuffers builds back
            // to front, so codepoints are added from the last one down to index 1, and they come
            // out in order.
            builder.startVector(4, item.size - 1, 4)
            for (i in item.size - 1 downTo 1) builder.addInt(item[i])
            builder.endVector()
        } else 0
        // The table has 7 field slots. The id goes in slot 0, and the codepoints go in slot 6, at
        // vtable offset 4 + 6 × 2 = 16, which is where GlyphEntry reads them. With default 0, an
        // id of 0 is not written at all.
        builder.startTable(7)
        builder.addInt(0, item[0], 0)
        builder.addOffset(6, codepoints, 0)
        builder.endTable()
    }
    val list = builder.createVectorOfTables(offsets.toIntArray())
    // The root table holds the item list in slot 1, at vtable offset 4 + 1 × 2 = 6, which
    // GlyphEntry reads through list.offset(6).
    builder.startTable(3)
    builder.addOffset(1, list, 0)
    builder.finish(builder.endTable())
    return builder.sizedByteArray()
}

@RunWith(RobolectricTestRunner::class)
class MessageStoreTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Plays the engine: one handler a channel name, the queue it was set on, and each reply sent. */
    private class Engine : Messenger {
        val handlers = HashMap<String?, BinaryMessageHandler?>()
        val queues = HashMap<String?, TaskQueue>()
        val replies = mutableListOf<BinaryReply?>()

        // Records the callback, including null, and then calls the named channel's handler at once
        // on the same thread. A channel with no handler fails on the !!.
        override fun send(channel: String?, message: ByteBuffer?, callback: BinaryReply?) {
            replies.add(callback)
            handlers[channel]!!.onMessage(message) { callback?.reply(it) }
        }

        override fun setHandler(channel: String?, handler: BinaryMessageHandler?) {
            handlers[channel] = handler
        }

        // Keeps the queue per channel, so a test can check which queue a handler was registered
        // with.
        override fun setHandlerOnQueue(channel: String?, handler: BinaryMessageHandler?, taskQueue: TaskQueue) {
            handlers[channel] = handler
            queues[channel] = taskQueue
        }
    }

    /**
     * Null passes through both ways. decode reads from the buffer's position to its limit.
     */
    private object Utf8 : MessageCodec {
        override fun encode(message: Any?) = (message as String?)?.let { ByteBuffer.wrap(it.toByteArray()) }

        override fun decode(message: ByteBuffer?) = message?.let { Charsets.UTF_8.decode(it).toString() }
    }

    /**
     * Runs block on a new thread and waits for it to finish. Any failure is rethrown on the test
     * thread, so assertThrows still sees it.
     */
    private fun offMain(block: () -> Unit) {
        var failure: Throwable? = null
        thread { runCatching(block).onFailure { failure = it } }.join()
        failure?.let { throw it }
    }

    @Test
    fun messageChannelAnswersThroughTheHandlerOfTheSameName() {
        val engine = Engine()
        // The handler store and the sender store share the engine and the channel name. The send
        // therefore reaches the handler synchronously, and answer is set before the assert.
        MessageStore(engine, "chat", Utf8, null).setMessageHandler { message, reply -> reply.reply("pong $message") }
        val sender = MessageStore(engine, "chat", Utf8, null)
        var answer: Any? = null
        sender.sendMessage("ping") { answer = it }
        assertEquals("pong ping", answer)
        // With no reply given, the engine still receives the send, with a null callback.
        sender.sendMessage("ping", null)
        assertNull(engine.replies.last())

        val queue = object : TaskQueue {}
        // Setting a null handler with a queue should register null for "chat" along with that
        // queue.
        MessageStore(engine, "chat", Utf8, queue).setMessageHandler(null)
        assertSame(queue, engine.queues["chat"])
        assertNull(engine.handlers["chat"])
    }

    @Test
    fun databaseWritesRunInTransactionsOffTheMainThread() {
        val sqlite = SQLiteDatabase.create(null)
        // Because id is UNIQUE, a second insert of "a" raises SQLiteConstraintException. The
        // update uses IS so that a null argument matches rows whose id is null.
        sqlite.execSQL("CREATE TABLE message (id TEXT UNIQUE, body TEXT, seen INTEGER DEFAULT 0)")
        val database = StorageDatabase(sqlite)
        val store = MessageStore()
        store.database = database
        store.channel = InsertionAdapter(database, "INSERT INTO message (id, body) VALUES (?, ?)")
        store.dao = SharedStatement(database, "UPDATE message SET seen = 1 WHERE id IS ?")
        store.queue = SharedStatement(database, "DELETE FROM message WHERE seen = 1")
        val ids = {
            sqlite.rawQuery("SELECT id FROM message ORDER BY id", null).use { c ->
                List(c.count) { c.moveToNext(); c.getString(0) }
            }
        }

        // Inserts "a", a row with a null id, and "b". updateValue(null) then marks the null-id row
        // as seen, and executeStatement deletes seen rows, which leaves only "a" and "b".
        offMain {
            store.insertRecord(Record("a", "hello"))
            store.insertRecord(Record(null, "no id"))
            store.insertRecord(Record("b", "bye"))
            store.updateValue(null)
            store.executeStatement()
        }
        assertEquals(listOf("a", "b"), ids())

        // After the failed insert, no transaction may be left open. The test thread is the main
        // looper thread under Robolectric, and updateValue there is expected to throw
        // IllegalStateException and change nothing.
        assertThrows(SQLiteConstraintException::class.java) { offMain { store.insertRecord(Record("a", "again")) } }
        assertFalse(sqlite.inTransaction())
        assertThrows(IllegalStateException::class.java) { store.updateValue("a") }
        assertEquals(listOf("a", "b"), ids())
    }

    @Test
    fun actionsReachTheEngineBridge() {
        val store = MessageStore()
        store.channel = FlutterJNI()
        // Both calls are expected to reach FlutterJNI.dispatchSemanticsAction with the id and
        // action. Only the second call appends its args.
        store.dispatchAction(1, c_2.TAP)
        store.dispatchActionWithArgs(2, c_2.SCROLL_UP, "args")
        assertEquals(
            listOf(
                listOf("FlutterJNI.dispatchSemanticsAction", 1, c_2.TAP),
                listOf("FlutterJNI.dispatchSemanticsAction", 2, c_2.SCROLL_UP, "args")
            ),
            Calls.log.takeLast(2)
        )
    }

    @Test
    fun permissionChecksAreCachedAndLoggedWhenMissing() {
        // getInstance returns one shared store, whose queue starts as an empty ArrayDeque.
        val store = MessageStore.getInstance()
        assertSame(store, MessageStore.getInstance())
        assertTrue((store.queue as ArrayDeque<*>).isEmpty())
        // Enabling DEBUG for the FirebaseMessaging tag lets ShadowLog keep that tag's messages, so
        // they can be counted below.
        ShadowLog.setLoggable("FirebaseMessaging", Log.DEBUG)
        shadowOf(app).grantPermissions(WAKE_LOCK)
        shadowOf(app).denyPermissions(ACCESS_NETWORK_STATE)

        // get(app) is false while the network state permission is denied. It stays false after the
        // permission is granted, so the first answer is kept. Exactly two log entries are expected
        // under the tag.
        assertFalse(store.get(app))
        assertTrue(store.checkWakeLockPermission(app))
        shadowOf(app).grantPermissions(ACCESS_NETWORK_STATE)
        assertFalse(store.get(app))
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseMessaging").size)
    }

    @Test
    fun schedulerFactoryBuildsANewSchedulerFromTheProviders() {
        val eventStore = object : EventStore {}
        val config = SchedulerConfig()
        val store = MessageStore()
        store.database = Provider { app }
        store.channel = Provider { eventStore }
        store.dao = Provider { config }
        store.queue = Provider { object : Clock {} }

        // get builds a WorkScheduler from the providers' values, and each call gives a new
        // instance.
        val scheduler = store.get() as WorkScheduler
        assertSame(app, scheduler.context)
        assertSame(eventStore, scheduler.eventStore)
        assertSame(config, scheduler.config)
        assertNotSame(scheduler, store.get())
    }

    @Test
    fun actorConsumesQueuedMessagesInOrderAndRefusesClosedOrFullChannels() {
        val started = mutableListOf<Runnable>()
        val consumed = mutableListOf<Any?>()
        // The channel's capacity is 2, so the third send finds it full. sendToChannel is then
        // expected to fail with "Check failed.", the default message of Kotlin's check().
        val channel = MessageChannel(2)
        val store = MessageStore()
        // This dispatcher only records runnables, so the actor loop is started once and run by
        // hand after both sends. The two sends raise the count in queue to 2, and ActorLoop takes
        // two messages as it decrements the count back to 0.
        store.database = CoroutineScope(Executor { started.add(it) }.asCoroutineDispatcher())
        store.dao = channel
        store.queue = AtomicInteger()
        store.channel = { message: ActorMessage? -> consumed.add(message!!.value) }

        store.sendToChannel(ActorMessage(1))
        store.sendToChannel(ActorMessage(2))
        assertEquals("Check failed.", assertThrows(IllegalStateException::class.java) { store.sendToChannel(ActorMessage(3)) }.message)
        started.single().run()
        assertEquals(listOf(1, 2), consumed)

        val cause = RuntimeException("gone")
        // A channel closed with a cause is expected to rethrow that same cause. A channel closed
        // without one should give ChannelClosedException.
        channel.close(cause)
        assertSame(cause, assertThrows(RuntimeException::class.java) { store.sendToChannel(ActorMessage(4)) })
        store.dao = MessageChannel().apply { close() }
        assertThrows(ChannelClosedException::class.java) { store.sendToChannel(ActorMessage(5)) }
    }

    @Test
    fun emojiMetadataIsIndexedByItsCodepoints() {
        // The second item has two codepoints, 0x1F468 and then 0x200D. The tree therefore gets an
        // inner node at 0x1F468 with no entry, and a leaf at 0x200D that holds the item.
        val list = MetadataList(ByteBuffer.wrap(emojiMetadata(intArrayOf('A'.code, 0x1F600), intArrayOf('B'.code, 0x1F468, 0x200D))))
        val store = MessageStore(null, list)
        // The channel holds each id followed by a zero char, so 'A', 0, 'B', 0.
        assertArrayEquals("A\u0000B\u0000".toCharArray(), store.channel as CharArray)
        val tree = store.dao as GlyphTree
        assertEquals(0x1F600, tree.children[0x1F600]!!.entry!!.codepointAt(0))
        assertNull(tree.children[0x1F468]!!.entry)
        assertEquals(0x200D, tree.children[0x1F468]!!.children[0x200D]!!.entry!!.codepointAt(1))

        // A list whose only item has an id but no codepoints is expected to be rejected with
        // IllegalArgumentException.
        val empty = MetadataList(ByteBuffer.wrap(emojiMetadata(intArrayOf('C'.code))))
        assertThrows(IllegalArgumentException::class.java) { MessageStore(null, empty) }
    }
}
