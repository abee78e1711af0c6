package app.dispatch

import app.messaging.MessageStore
import loader.CompletionCallback
import java.util.concurrent.ThreadPoolExecutor

/** Hands each outcome on to callback, then shuts the executor down. */
class ExecutorLoadCallback(
    private val callback: CompletionCallback,
    private val executor: ThreadPoolExecutor
) : CompletionCallback {
    override fun onLoaded(store: MessageStore) {
        callback.onLoaded(store)
        executor.shutdown()
    }

    override fun onFailure(throwable: Throwable) {
        callback.onFailure(throwable)
        executor.shutdown()
    }
}
