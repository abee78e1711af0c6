// Stand-in for the InMobi ad SDK's unified id listener.
package com.inmobi.unifiedId

interface InMobiUnifiedIdInterface
