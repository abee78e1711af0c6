// Stand-in for the coroutine library's channel: a queue that can be closed and may have a capacity.
package channels

class ChannelClosedException(message: String) : IllegalStateException(message)

class ClosedResult(@JvmField val cause: Throwable?)

object FailedResult

class MessageChannel(private val capacity: Int = Int.MAX_VALUE) {
    private val messages = ArrayDeque<Any?>()
    private val lock = Object()
    private var closed: ClosedResult? = null

    fun close(cause: Throwable? = null) = synchronized(lock) { closed = ClosedResult(cause) }

    fun trySend(message: Any?): Any = synchronized(lock) {
        closed ?: if (messages.size >= capacity) FailedResult else {
            messages.addLast(message)
            lock.notifyAll()
            Unit
        }
    }

    fun receive(): Any? = synchronized(lock) {
        while (messages.isEmpty()) lock.wait()
        messages.removeFirst()
    }
}
