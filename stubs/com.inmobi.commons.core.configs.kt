// Stand-in for the InMobi ad SDK's configuration.
package com.inmobi.commons.core.configs

class AdConfig {
    class WebAssetCacheConfig
}
