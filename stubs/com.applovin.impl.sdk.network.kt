// Stand-in for the AppLovin ad SDK's postback dispatcher.
package com.applovin.impl.sdk.network

import com.applovin.sdk.AppLovinPostbackListener
import stubs.Calls

class d_2

class b_2 {
    companion object {
        fun e(dispatcher: b_2?, request: d_2?, listener: AppLovinPostbackListener?) =
            Calls.add("b_2.e", dispatcher, request, listener)
    }
}
