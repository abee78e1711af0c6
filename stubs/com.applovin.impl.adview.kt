// Stand-in for the AppLovin ad SDK's ad view.
package com.applovin.impl.adview

import stubs.Calls

class a_2 {
    companion object {
        fun m(adView: a_2?, event: String?, description: String?) = Calls.add("a_2.m", adView, event, description)
    }
}
