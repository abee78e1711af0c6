package handlers

import app.messaging.MessageStore
import messenger.BinaryMessageHandler
import messenger.BinaryReply
import messenger.MessageCodec
import messenger.MessageHandler
import java.nio.ByteBuffer

/** Decodes each message with the store's codec (dao) for handler, and encodes its answer. */
class HandlerAdapter(private val store: MessageStore, private val handler: MessageHandler) : BinaryMessageHandler {
    override fun onMessage(message: ByteBuffer?, reply: BinaryReply) {
        val codec = store.dao as MessageCodec
        handler.onMessage(codec.decode(message)) { reply.reply(codec.encode(it)) }
    }
}
