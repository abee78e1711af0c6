// Stand-in for the InMobi ad SDK's internals.
package com.inmobi.media

import android.content.Context
import android.os.Handler
import android.view.ViewGroup
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import functions.Action
import functions.ResultHandler
import org.json.JSONObject
import stubs.Calls

class Qb
class T7
class V1
class h6_2
class ya_2

class E0 {
    companion object {
        fun a(owner: E0?, action: Action?, handler: ResultHandler?) = Calls.add("E0.a", owner, action, handler)
    }
}

object Lb {
    fun c(tag: String?, map: Map<*, *>?, qb: Qb?) = Calls.add("Lb.c", tag, map, qb)
}

class N7 {
    companion object {
        fun a(owner: N7?, parent: T7?, child: ViewGroup?) = Calls.add("N7.a", owner, parent, child)
    }
}

class b2_2 {
    companion object {
        fun a(owner: V1?, state: b2_2?, handler: Handler?) = Calls.add("b2_2.a", owner, state, handler)
    }
}

class ea_2 {
    companion object {
        fun a(owner: ea_2?, bid: h6_2?, json: JSONObject?) = Calls.add("ea_2.a", owner, bid, json)
    }
}

class hd {
    companion object {
        fun a(config: AdConfig.WebAssetCacheConfig?, request: hd?, context: Context?) =
            Calls.add("hd.a", config, request, context)
    }
}

class rc {
    companion object {
        fun a(owner: E0?, request: rc?, status: InMobiAdRequestStatus?) = Calls.add("rc.a", owner, request, status)
    }
}

object uc {
    fun b(listener: InMobiUnifiedIdInterface?, data: JSONObject?, error: Error?) = Calls.add("uc.b", listener, data, error)
}

class w5_2 {
    companion object {
        fun a(owner: w5_2?, ad: ya_2?, context: Context?) = Calls.add("w5_2.a", owner, ad, context)
    }
}
