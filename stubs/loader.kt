// Stand-in for the emoji library's load callback.
package loader

import app.messaging.MessageStore

interface CompletionCallback {
    fun onLoaded(store: MessageStore)

    fun onFailure(throwable: Throwable)
}
