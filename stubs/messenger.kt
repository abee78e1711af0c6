// Stand-in for the engine's messenger API; the engine hands in the Messenger.
package messenger

import java.nio.ByteBuffer
import tasks.TaskQueue

interface MessageCodec {
    fun encode(message: Any?): ByteBuffer?

    fun decode(message: ByteBuffer?): Any?
}

fun interface Reply {
    fun reply(reply: Any?)
}

fun interface MessageHandler {
    fun onMessage(message: Any?, reply: Reply)
}

fun interface BinaryReply {
    fun reply(reply: ByteBuffer?)
}

fun interface BinaryMessageHandler {
    fun onMessage(message: ByteBuffer?, reply: BinaryReply)
}

interface Messenger {
    fun send(channel: String?, message: ByteBuffer?, callback: BinaryReply?)

    fun setHandler(channel: String?, handler: BinaryMessageHandler?)

    fun setHandlerOnQueue(channel: String?, handler: BinaryMessageHandler?, taskQueue: TaskQueue)
}
