// Stand-in for the ironSource ad SDK's native ad data.
package com.ironsource.mediationsdk.ads.nativead

class AdapterNativeAdData
