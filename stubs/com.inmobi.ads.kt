// Stand-in for the InMobi ad SDK's request status.
package com.inmobi.ads

class InMobiAdRequestStatus
