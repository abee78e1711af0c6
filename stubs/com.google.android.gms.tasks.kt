// Stand-in for Play services' task completion source: completed once, it then runs its listeners.
package com.google.android.gms.tasks

class TaskCompletionSource<T> {
    private val listeners = mutableListOf<Runnable>()
    private var complete = false

    fun setResult(result: T) {
        val waiting = synchronized(this) {
            check(!complete) { "Task is already complete" }
            complete = true
            listeners.toList()
        }
        waiting.forEach { it.run() }
    }

    fun addOnCompleteListener(listener: Runnable) {
        synchronized(this) {
            if (!complete) {
                listeners.add(listener)
                return
            }
        }
        listener.run()
    }
}
