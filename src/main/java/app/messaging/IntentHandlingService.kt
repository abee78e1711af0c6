package app.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.dispatch.DispatchTask
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executors

/** Handles each intent it is started with off the main thread, then stops itself. */
class IntentHandlingService : Service() {
    private val executor = Executors.newSingleThreadExecutor()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val task = TaskCompletionSource<Any?>()
        task.addOnCompleteListener { stopSelf(startId) }
        executor.execute(DispatchTask(this, intent, task, 6))
        return START_NOT_STICKY
    }

    /** Passes the message on to the app's own receivers. */
    fun handleIntent(intent: Intent?) {
        if (intent != null) sendBroadcast(Intent(intent).setComponent(null).setPackage(packageName))
    }

    override fun onDestroy() {
        executor.shutdown()
    }
}
