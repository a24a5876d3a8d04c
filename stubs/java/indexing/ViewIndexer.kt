// Stand-in for the Facebook SDK's codeless ViewIndexer (internal).
package indexing

import java.util.concurrent.atomic.AtomicBoolean

object ViewIndexer {
    val started = AtomicBoolean(false)

    fun initialize() {
    }

    fun startTracking() {
    }
}
