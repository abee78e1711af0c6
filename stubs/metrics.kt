// Stand-in for the performance library's metric types.
package metrics

class TraceMetric
class NetworkRequestMetric
class GaugeMetric
class AppState

class PerfMetric {
    @JvmField var trace: TraceMetric? = null
    @JvmField var networkRequest: NetworkRequestMetric? = null
    @JvmField var gauge: GaugeMetric? = null

    fun setTrace(value: TraceMetric?) { trace = value }
    fun setNetworkRequest(value: NetworkRequestMetric?) { networkRequest = value }
    fun setGauge(value: GaugeMetric?) { gauge = value }

    companion object {
        /**
         * Gives a mutable PerfMetric, unlike protobuf, whose newBuilder gives a Builder needing
         * build().
         */
        fun newBuilder() = PerfMetric()
    }
}
