// Stand-in for Facebook's LockOnGetVariable (its fields are private in facebook-core): the stored value and the init latch.
package app.tasks

import java.util.concurrent.CountDownLatch

class ResultLatch {
    @JvmField var storedValue: Any? = null
    @JvmField var initLatch: CountDownLatch? = CountDownLatch(1)
}
