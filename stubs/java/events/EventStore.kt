// Stand-in for the Facebook SDK's AppEventStore (internal): persists pending events.
package events

import store.EventCollection

object EventStore {
    /**
     * Writes nothing here, while the SDK saves the events to a file.
     */
    fun persist(events: EventCollection) {
    }
}
