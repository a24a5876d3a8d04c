// Stand-in for an SDK's call-and-wait holder merged into the app (owning SDK unknown): result d, latch e.
package app.tasks

import java.util.concurrent.CountDownLatch

class ResultLatch {
    @JvmField var d: Any? = null
    @JvmField var e: CountDownLatch? = CountDownLatch(1)
}
