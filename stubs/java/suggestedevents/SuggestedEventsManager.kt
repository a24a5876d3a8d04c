// Stand-in for the Facebook SDK's SuggestedEventsManager (its enabled flag and initialize() are private in facebook-core, and the
// public enable() would start the SDK's own work): the flag (started), enable(), and the step enable() runs once (startTracking).
package suggestedevents

import java.util.concurrent.atomic.AtomicBoolean

object SuggestedEventsManager {
    val started = AtomicBoolean(false)

    fun enable() {
    }

    fun startTracking() {
    }
}
