// Stand-in for the AppLovin ad SDK's postback listener.
package com.applovin.sdk

interface AppLovinPostbackListener
