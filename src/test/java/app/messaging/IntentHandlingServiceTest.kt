/*
 * Starts IntentHandlingService under Robolectric with a message intent. It checks that the service
 * rebroadcasts the intent, limited to the app's own package, and then stops itself with the start
 * id it was given.
 */
package app.messaging

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntentHandlingServiceTest {
    @Test
    fun startedServiceBroadcastsTheMessageToTheAppAndStopsItself() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("app.MESSAGE").putExtra("message", "hello")
        val service = Robolectric.buildService(IntentHandlingService::class.java, intent).create().startCommand(0, 7).get()
        val shadow = shadowOf(service)
        // The intent is handled on the service's own executor thread, so the test polls for up to
        // about 5 seconds (250 checks 20 ms apart) until stopSelf has been called.
        repeat(250) { if (!shadow.isStoppedBySelf) Thread.sleep(20) }

        assertTrue(shadow.isStoppedBySelf)
        assertEquals(7, shadow.stopSelfId)
        val sent = shadowOf(app).broadcastIntents.single()
        assertEquals("hello", sent.getStringExtra("message"))
        assertEquals(app.packageName, sent.`package`)
    }
}
