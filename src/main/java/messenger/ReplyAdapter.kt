package messenger

import app.messaging.MessageStore
import java.nio.ByteBuffer

/** Decodes the answer with the store's codec (dao) and hands it to reply. */
class ReplyAdapter(private val store: MessageStore, private val reply: Reply) : BinaryReply {
    override fun reply(reply: ByteBuffer?) {
        this.reply.reply((store.dao as MessageCodec).decode(reply))
    }
}
