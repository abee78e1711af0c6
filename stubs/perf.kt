// Stand-in for the performance library's transport: there is no server here, so it keeps what it is sent.
package perf

import metrics.AppState
import metrics.PerfMetric

class MetricTransport {
    @JvmField val sent = mutableListOf<Pair<PerfMetric, AppState?>>()

    fun dispatch(metric: PerfMetric, state: AppState?) {
        sent.add(metric to state)
    }
}
