// Stand-in for a Facebook SDK internal queue of deferred tasks and its running flag.
package support

import java.util.concurrent.atomic.AtomicBoolean

object PendingTasks {
    val running = AtomicBoolean(false)
    val tasks = ArrayList<PendingTask>()

    fun interface PendingTask {
        fun execute()
    }
}
