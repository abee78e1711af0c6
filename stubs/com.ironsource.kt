// Stand-in for the ironSource ad SDK's internals.
package com.ironsource

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.unity3d.ironsourceads.InitListener
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import stubs.Calls

class mj
class qg

class a5_2 {
    companion object {
        fun b(reporter: a5_2?, listener: ImpressionDataListener?, data: ImpressionData?) =
            Calls.add("a5_2.b", reporter, listener, data)
    }
}

class an {
    companion object {
        fun P(owner: an?, data: AdapterNativeAdData?, binder: AdapterNativeAdViewBinder?) =
            Calls.add("an.P", owner, data, binder)
    }
}

class cl {
    companion object {
        fun u(owner: cl?, activity: Activity?, key: String?) = Calls.add("cl.u", owner, activity, key)
    }
}

class n4_2 {
    class d_2

    object c {
        fun b(nativeAd: n4_2?, message: String?, token: d_2?) = Calls.add("n4_2.c.b", nativeAd, message, token)
    }
}

object pj {
    fun c(request: InitRequest?, context: Context?, listener: InitListener?) = Calls.add("pj.c", request, context, listener)
}

object ql {
    fun d(context: Context?, request: LevelPlayInitRequest?, listener: LevelPlayInitListener?) =
        Calls.add("ql.d", context, request, listener)
}

class t6_2 {
    object a {
        fun h(owner: t6_2?, ad: View?, container: View?) = Calls.add("t6_2.a.h", owner, ad, container)
    }
}

class u5_2 {
    companion object {
        fun I(owner: u5_2?, banner: View?, params: FrameLayout.LayoutParams?) = Calls.add("u5_2.I", owner, banner, params)
    }
}

class z6_2 {
    companion object {
        fun b(owner: z6_2?, smash: mj?, reason: qg?) = Calls.add("z6_2.b", owner, smash, reason)
    }
}
