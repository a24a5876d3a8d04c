// Stand-in for the Facebook SDK's AppEventCollection (internal): the keys of its pending events.
package store

import events.EventKey

class EventCollection(private val capacity: Int) {
    private val events = HashMap<EventKey, MutableList<Any>>()

    /**
     * Always empty, because this stub has no way to add events.
     */
    fun keys(): Set<EventKey> = events.keys
}
