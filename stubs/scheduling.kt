// Stand-in for the transport library's scheduler and its config.
package scheduling

import android.content.Context
import eventstore.EventStore

class SchedulerConfig

class WorkScheduler(
    @JvmField val context: Context,
    @JvmField val eventStore: EventStore,
    @JvmField val config: SchedulerConfig
)
