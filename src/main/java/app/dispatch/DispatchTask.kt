/*
 * Runs one of many deferred actions chosen by caseId. Each action unpacks the three untyped slots
 * (target, argument, extra) by casting them to the types that action expects, then calls into the
 * framework or SDK code that owns those types. The object that creates the task must pair each
 * caseId with matching objects, or the casts throw ClassCastException; casts to non-null types
 * reject null too. Case 0 starts an emoji font metadata load on a supplied executor. Cases 8 to 10
 * each wrap one metric in a fresh PerfMetric builder for a MetricTransport. Any caseId outside 0
 * to 28 falls into the last branch.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.d2_2
import androidx.fragment.app.f_2
import androidx.fragment.app.o_2
import androidx.fragment.app.x1_2

import app.messaging.IntentHandlingService

import com.applovin.sdk.AppLovinPostbackListener
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.perf.session.SessionManager
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.E0
import com.inmobi.media.Lb
import com.inmobi.media.N7
import com.inmobi.media.Qb
import com.inmobi.media.T7
import com.inmobi.media.V1
import com.inmobi.media.b2_2
import com.inmobi.media.ea_2
import com.inmobi.media.h6_2
import com.inmobi.media.hd
import com.inmobi.media.rc
import com.inmobi.media.uc
import com.inmobi.media.w5_2
import com.inmobi.media.ya_2
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.ironsource.a5_2
import com.ironsource.an
import com.ironsource.cl
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mj
import com.ironsource.n4_2
import com.ironsource.pj
import com.ironsource.qg
import com.ironsource.ql
import com.ironsource.t6_2
import com.ironsource.u5_2
import com.ironsource.z6_2
import com.unity3d.ironsourceads.InitListener
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest

import configstore.ConfigContainer
import emoji.BackgroundLoader
import fontconfig.DefaultConfigFactory
import functions.Action
import functions.ResultHandler
import loader.CompletionCallback
import metrics.AppState
import metrics.GaugeMetric
import metrics.NetworkRequestMetric
import metrics.PerfMetric
import metrics.TraceMetric
import perf.MetricTransport
import session.PerfSession

import java.util.concurrent.ThreadPoolExecutor

import org.json.JSONObject

/**
 * The fields are fixed at construction. caseId alone selects the branch in run, and the other
 * three slots carry that branch's inputs in a fixed role for each case.
 */
class DispatchTask(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val extra: Any?,
    @JvmField val caseId: Int
) : Runnable {
    /**
     * The chosen action runs synchronously on whichever thread executes this Runnable, and any
     * exception it throws leaves run uncaught, except in case 0.
     */
    override fun run() {
        when (caseId) {
            0 -> {
                // The executor is installed on the font metadata loader before load is called, so
                // the loader already has it when loading begins.
                val backgroundLoader = target     as BackgroundLoader
                val callback         = argument   as CompletionCallback
                val executor         = extra      as ThreadPoolExecutor
                try {
                    val fontConfig = DefaultConfigFactory.create(backgroundLoader.context)
                    if (fontConfig != null) {
                        val fontMetadataLoader = fontConfig.metadataLoader as FontMetadataLoader
                        // The assignment is made while holding the loader's lock, so other code
                        // that reads the executor under the same lock sees the new value.
                        synchronized(fontMetadataLoader.lock) {
                            fontMetadataLoader.executor = executor
                        }
                        fontConfig.metadataLoader.load(ExecutorLoadCallback(callback, executor))
                    } else {
                        // A missing font config becomes an exception here, so it reaches the
                        // callback through the same catch block as errors from create or load.
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                } catch (t: Throwable) {
                    // On any failure the callback is told and the executor is shut down. On
                    // success the executor is left running, because ExecutorLoadCallback is given
                    // it along with the callback.
                    callback.onFailure(t)
                    executor.shutdown()
                }
            }
            1 -> {
                val container = target   as ViewGroup
                val view      = argument  as View?
                val effect    = extra     as f_2
                // The container's pending transition for view is ended before effect is passed on,
                // so the view's removal finishes first.
                container.endViewTransition(view)
                effect.c.a.c(effect)
            }
            2 -> {
                val fromOp         = target     as d2_2
                val toOp           = argument   as d2_2
                val containerView  = extra      as o_2
                val fragInFrom     = fromOp.c
                val fragInTo       = toOp.c
                // When containerView.o is true, the enter transition callback is read from toOp's
                // fragment; otherwise it is read from fromOp's fragment.
                val isPop          = containerView.o
                if (isPop) fragInTo.getEnterTransitionCallback()
                else       fragInFrom.getEnterTransitionCallback()
            }
            3 -> {
                val view  = argument   as View?
                val rect  = extra      as Rect
                x1_2.g(view, rect)
            }
            4 -> {
                // From here on, most cases pass their three slots unchanged as nullable values to
                // a static method, so null inputs reach that method as they are.
                val adView = target     as com.applovin.impl.adview.a_2?
                val event  = argument   as String?
                val desc   = extra      as String?
                com.applovin.impl.adview.a_2.m(adView, event, desc)
            }
            5 -> {
                val dispatcher = target     as com.applovin.impl.sdk.network.b_2?
                val req        = argument   as com.applovin.impl.sdk.network.d_2?
                val listener   = extra      as AppLovinPostbackListener?
                com.applovin.impl.sdk.network.b_2.e(dispatcher, req, listener)
            }
            6 -> {
                val service = target     as IntentHandlingService
                val intent  = argument   as Intent?
                @Suppress("UNCHECKED_CAST")
                val taskCS  = extra      as TaskCompletionSource<Any?>
                // The finally block completes the TaskCompletionSource with null even when
                // handleIntent throws, so anything waiting on its task is released while the
                // exception still leaves run.
                try {
                    service.handleIntent(intent)
                } finally {
                    taskCS.setResult(null)
                }
            }
            7 -> {
                val sessionManager = target     as SessionManager?
                val ctx            = argument   as Context?
                val session        = extra      as PerfSession?
                SessionManager.b(sessionManager, ctx, session)
            }
            8 -> {
                val transport = target     as MetricTransport
                val trace     = argument   as TraceMetric?
                val appMeta   = extra      as AppState?
                val b = PerfMetric.newBuilder()
                b.setTrace(trace)
                transport.dispatch(b, appMeta)
            }
            9 -> {
                val transport = target     as MetricTransport
                val request   = argument   as NetworkRequestMetric?
                val appMeta   = extra      as AppState?
                val b = PerfMetric.newBuilder()
                b.setNetworkRequest(request)
                transport.dispatch(b, appMeta)
            }
            10 -> {
                val transport = target     as MetricTransport
                val gauge     = argument   as GaugeMetric?
                val appMeta   = extra      as AppState?
                val b = PerfMetric.newBuilder()
                b.setGauge(gauge)
                transport.dispatch(b, appMeta)
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val consumer = target     as BiConsumer<String?, ConfigContainer?>
                val key      = argument   as String?
                val value    = extra      as ConfigContainer?
                consumer.accept(key, value)
            }
            12 -> {
                val owner  = target     as E0?
                val action = argument   as Action?
                val handler = extra     as ResultHandler?
                E0.a(owner, action, handler)
            }
            13 -> {
                val tag    = target     as String?
                val map    = argument   as Map<*, *>?
                val lb     = extra      as Qb?
                Lb.c(tag, map, lb)
            }
            14 -> {
                val owner   = target     as N7?
                val parent  = argument   as T7?
                val child   = extra      as ViewGroup?
                N7.a(owner, parent, child)
            }
            15 -> {
                val owner   = target     as V1?
                val state   = argument   as b2_2?
                val handler = extra      as Handler?
                b2_2.a(owner, state, handler)
            }
            16 -> {
                val owner  = target     as ea_2?
                val bid    = argument   as h6_2?
                val json   = extra      as JSONObject?
                ea_2.a(owner, bid, json)
            }
            17 -> {
                val webAssets = target     as AdConfig.WebAssetCacheConfig?
                val req       = argument   as hd?
                val ctx       = extra      as Context?
                hd.a(webAssets, req, ctx)
            }
            // The same pattern on one line: the owner, the request object and the status are
            // forwarded to rc.a.
            18 -> rc.a(target as E0?, argument as rc?, extra as InMobiAdRequestStatus?)
            19 -> {
                val listener = target     as InMobiUnifiedIdInterface?
                val data     = argument   as JSONObject?
                val error    = extra      as Error?
                uc.b(listener, data, error)
            }
            20 -> w5_2.a(target as w5_2?, argument as ya_2?, extra as Context?)
            21 -> {
                val reporter   = target     as a5_2?
                val isListener = argument   as ImpressionDataListener?
                val impData    = extra      as ImpressionData?
                a5_2.b(reporter, isListener, impData)
            }
            22 -> {
                val owner  = target     as an?
                val adData = argument   as AdapterNativeAdData?
                val binder = extra      as AdapterNativeAdViewBinder?
                an.P(owner, adData, binder)
            }
            23 -> {
                val owner  = target     as cl?
                val activity = argument as Activity?
                val key    = extra      as String?
                cl.u(owner, activity, key)
            }
            24 -> {
                val nativeAd = target     as n4_2?
                val message  = argument   as String?
                val token    = extra      as n4_2.d_2?
                n4_2.c.b(nativeAd, message, token)
            }
            // The request, context and listener are reordered to match the parameter order pj.c
            // expects.
            25 -> {
                val request  = target     as InitRequest?
                val context  = argument   as Context?
                val listener = extra      as InitListener?
                pj.c(request, context, listener)
            }
            // This is the same as case 25 but for the level-play init types, with the context
            // first.
            26 -> {
                val context  = target     as Context?
                val request  = argument   as LevelPlayInitRequest?
                val listener = extra      as LevelPlayInitListener?
                ql.d(context, request, listener)
            }
            27 -> {
                val owner       = target     as t6_2?
                val ad          = argument   as View?
                val contProxy   = extra      as View?
                t6_2.a.h(owner, ad, contProxy)
            }
            28 -> {
                val owner   = target     as u5_2?
                val bannerV = argument   as View?
                val lp      = extra      as FrameLayout.LayoutParams?
                u5_2.I(owner, bannerV, lp)
            }
            else -> {
                // Every unlisted caseId lands here, for example 29 or -1, so a wrong id fails at
                // these casts unless the slots happen to hold these types.
                val owner           = target     as z6_2?
                val abstractSmash   = argument   as mj?
                val reason          = extra      as qg?
                z6_2.b(owner, abstractSmash, reason)
            }
        }
    }
}
