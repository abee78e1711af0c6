// Stand-in for the ironSource ad SDK's impression data and its listener.
package com.ironsource.mediationsdk.impressionData

class ImpressionData

interface ImpressionDataListener
