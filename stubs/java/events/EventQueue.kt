// Stand-in for the Facebook SDK's AppEventQueue (internal): pending events and the scheduled flush.
package events

import store.EventCollection

object EventQueue {
    var scheduledFlush: Any? = null
    var pendingEvents = EventCollection(28)

    /**
     * Does nothing here, while the SDK's queue sends the pending events.
     */
    fun flush(reason: Any) {
    }
}
