package actor

import app.messaging.MessageStore
import channels.MessageChannel
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicInteger

/**
 * The actor's consumer: takes each message from the store's channel (dao), in order, hands it to
 * the consumer held in channel, and goes on while the count in queue is not 0.
 */
class ActorLoop(private val store: MessageStore, completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val consumer = store.channel as (ActorMessage?) -> Unit
        do {
            consumer((store.dao as MessageChannel).receive() as ActorMessage?)
        } while ((store.queue as AtomicInteger).decrementAndGet() != 0)
    }
}
