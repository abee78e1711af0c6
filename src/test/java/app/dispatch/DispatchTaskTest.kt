/*
 * Robolectric tests that run DispatchTask directly, with three values and a case id, and check
 * what reaches the far side. Case 0 should yield a loaded, indexed emoji font. Cases 1 to 3 reach
 * fragment and view calls, and cases 8 to 10 reach metric payloads. Case 11 reaches a config
 * consumer, and the library cases add entries to Calls. Results are read from Callback, an
 * overridden FrameLayout, a MetricTransport, or the last entry of Calls.log.
 */
package app.dispatch

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.messaging.MessageStore
import app.messaging.emojiMetadata
import androidx.fragment.app.*
import com.applovin.impl.adview.a_2
import com.applovin.impl.sdk.network.*
import com.applovin.sdk.AppLovinPostbackListener
import com.google.android.gms.common.util.BiConsumer
import com.google.firebase.perf.session.SessionManager
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.*
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.ironsource.*
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.impressionData.*
import com.unity3d.ironsourceads.*
import com.unity3d.mediation.*
import configstore.ConfigContainer
import emoji.BackgroundLoader
import functions.*
import loader.CompletionCallback
import metadata.MetadataList
import metrics.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import perf.MetricTransport
import session.PerfSession
import stubs.Calls
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One thread and no keep-alive. The tests expect the loading path to shut this executor down
     * after it reports, so awaitTermination returns true and isShutdown holds.
     */
    private val executor = ThreadPoolExecutor(1, 1, 0, SECONDS, LinkedBlockingQueue())

    /**
     * Holds the one outcome of a load. The fields are volatile because the executor thread writes
     * them and the test thread reads them after awaitTermination.
     */
    private class Callback : CompletionCallback {
        @Volatile var store: MessageStore? = null
        @Volatile var failure: Throwable? = null

        override fun onLoaded(store: MessageStore) {
            this.store = store
        }

        override fun onFailure(throwable: Throwable) {
            failure = throwable
        }
    }

    /** A font whose table directory holds one 'meta' table, with metadata as its 'Emji' data. */
    private fun font(metadata: ByteArray): ByteArray = ByteBuffer.allocate(56 + metadata.size)
        .putInt(0x00010000).putShort(1).putShort(0).putShort(0).putShort(0)
        .putInt(MetadataList.tag("meta")).putInt(0).putInt(28).putInt(28 + metadata.size)
        .putInt(1).putInt(0).putInt(0).putInt(1)
        .putInt(MetadataList.tag("Emji")).putInt(28).putInt(metadata.size)
        .put(metadata).array()

    @Test
    fun emojiFontFromTheInstalledProviderIsIndexed() {
        // The shadow package manager resolves the emoji font action to a provider whose authority
        // is "fonts". The stream registered next is the content that the load is expected to open.
        val provider = ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = "fonts" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"), provider)
        // There are two items: id 'A' with codepoint 0x1F600, and id 'B' with 0x1F601.
        val metadata = emojiMetadata(intArrayOf('A'.code, 0x1F600), intArrayOf('B'.code, 0x1F601))
        shadowOf(app.contentResolver).registerInputStream(
            Uri.parse("content://fonts/emojicompat-emoji-font"), ByteArrayInputStream(font(metadata))
        )
        val callback = Callback()

        // Case 0 is given the loader, callback and executor. run() is called on the test thread,
        // and the loading is expected to happen on executor.
        DispatchTask(BackgroundLoader(app), callback, executor, 0).run()
        assertTrue(executor.awaitTermination(10, SECONDS))
        assertNull(callback.failure)
        // The store's channel is expected to hold each id followed by a zero char, so two items
        // give 'A', 0, 'B', 0.
        assertArrayEquals("A\u0000B\u0000".toCharArray(), callback.store!!.channel as CharArray)
    }

    @Test
    fun emojiFontLoadingFailsWithoutAProvider() {
        val callback = Callback()
        DispatchTask(BackgroundLoader(app), callback, executor, 0).run()
        // With no provider registered, this exact message is expected. The executor is still shut
        // down, so a failure ends the load just as a success does.
        assertEquals("EmojiCompat font provider not available on this device.", callback.failure!!.message)
        assertTrue(executor.isShutdown)
    }

    @Test
    fun transitionCasesReachTheFragmentInternals() {
        var ended: View? = null
        // This FrameLayout records the view passed to endViewTransition, so the test can see which
        // child case 1 ends.
        val container = object : FrameLayout(app) {
            override fun endViewTransition(view: View?) {
                ended = view
            }
        }
        val child = View(app)
        val operation = d2_2(Fragment())
        val effect = f_2(f_2.Info(operation))
        // Case 1 is expected to end the child's transition on the container, and then to call
        // d2_2.c with the operation and the effect.
        DispatchTask(container, child, effect, 1).run()
        assertSame(child, ended)
        assertEquals(listOf("d2_2.c", operation, effect), Calls.log.last())

        val fromOp = d2_2(Fragment())
        val toOp = d2_2(Fragment())
        // In case 2, o_2(true) should ask the 'to' operation's fragment for its enter transition
        // callback, and o_2(false) the 'from' operation's fragment.
        DispatchTask(fromOp, toOp, o_2(true), 2).run()
        assertEquals(listOf("Fragment.getEnterTransitionCallback", toOp.c), Calls.log.last())
        DispatchTask(fromOp, toOp, o_2(false), 2).run()
        assertEquals(listOf("Fragment.getEnterTransitionCallback", fromOp.c), Calls.log.last())

        // The layout gives a width of 40 - 10 = 30 and a height of 60 - 20 = 40. The child is not
        // attached to a window, so its on-screen location reads as 0,0, and case 3 is expected to
        // fill bounds with (0, 0, 30, 40).
        child.layout(10, 20, 40, 60)
        val bounds = Rect()
        DispatchTask(null, child, bounds, 3).run()
        assertEquals(Rect(0, 0, 30, 40), bounds)
    }

    @Test
    fun metricCasesDispatchOnlyTheirPayloadWithTheAppState() {
        val transport = MetricTransport()
        val state = AppState()
        val trace = TraceMetric()
        val request = NetworkRequestMetric()
        val gauge = GaugeMetric()
        // Cases 8, 9 and 10 each carry a different metric kind. One sent pair is expected per run,
        // with only the matching field set.
        DispatchTask(transport, trace, state, 8).run()
        DispatchTask(transport, request, state, 9).run()
        DispatchTask(transport, gauge, state, 10).run()

        assertEquals(
            listOf(listOf(trace, null, null), listOf(null, request, null), listOf(null, null, gauge)),
            transport.sent.map { listOf(it.first.trace, it.first.networkRequest, it.first.gauge) }
        )
        // All three sends must carry the same AppState instance.
        assertTrue(transport.sent.all { it.second === state })
    }

    @Test
    fun configCaseHandsKeyAndContainerToTheConsumer() {
        val received = mutableListOf<Pair<String?, ConfigContainer?>>()
        val consumer = BiConsumer<String?, ConfigContainer?> { key, container -> received.add(key to container) }
        val container = ConfigContainer()
        // Case 11 passes the key and container to accept unchanged. The second run shows that
        // nulls pass through too.
        DispatchTask(consumer, "key", container, 11).run()
        DispatchTask(consumer, null, null, 11).run()
        assertEquals(listOf("key" to container, null to null), received)
    }

    @Test
    fun libraryCasesHandTheirFieldsInOrderToTheirCall() {
        val view = View(app)
        // Each row holds a case id, the name that the resulting Calls.log entry starts with, and
        // then target, argument and extra, which must reach that call in that order. The -1 row
        // expects an unlisted id with all nulls to land in z6_2.b, as case 29 does.
        val cases = listOf(
            listOf(4, "a_2.m", a_2(), "event", "description"),
            listOf(5, "b_2.e", b_2(), d_2(), object : AppLovinPostbackListener {}),
            listOf(7, "SessionManager.b", SessionManager(), app, PerfSession()),
            listOf(12, "E0.a", E0(), object : Action {}, object : ResultHandler {}),
            listOf(13, "Lb.c", "tag", mapOf(1 to 2), Qb()),
            listOf(14, "N7.a", N7(), T7(), FrameLayout(app)),
            listOf(15, "b2_2.a", V1(), b2_2(), Handler(Looper.getMainLooper())),
            listOf(16, "ea_2.a", ea_2(), h6_2(), JSONObject()),
            listOf(17, "hd.a", AdConfig.WebAssetCacheConfig(), hd(), app),
            listOf(18, "rc.a", E0(), rc(), InMobiAdRequestStatus()),
            listOf(19, "uc.b", object : InMobiUnifiedIdInterface {}, JSONObject(), Error()),
            listOf(20, "w5_2.a", w5_2(), ya_2(), app),
            listOf(21, "a5_2.b", a5_2(), object : ImpressionDataListener {}, ImpressionData()),
            listOf(22, "an.P", an(), AdapterNativeAdData(), AdapterNativeAdViewBinder()),
            listOf(23, "cl.u", cl(), Robolectric.buildActivity(Activity::class.java).get(), "key"),
            listOf(24, "n4_2.c.b", n4_2(), "message", n4_2.d_2()),
            listOf(25, "pj.c", InitRequest(), app, object : InitListener {}),
            listOf(26, "ql.d", app, LevelPlayInitRequest(), object : LevelPlayInitListener {}),
            listOf(27, "t6_2.a.h", t6_2(), view, View(app)),
            listOf(28, "u5_2.I", u5_2(), view, FrameLayout.LayoutParams(1, 2)),
            listOf(29, "z6_2.b", z6_2(), mj(), qg()),
            listOf(-1, "z6_2.b", null, null, null)
        )
        // The rows are lists of mixed values, so caseId must be cast to Int before DispatchTask
        // takes it.
        for ((caseId, call, target, argument, extra) in cases) {
            DispatchTask(target, argument, extra, caseId as Int).run()
            assertEquals(listOf(call, target, argument, extra), Calls.log.last())
        }
    }
}
