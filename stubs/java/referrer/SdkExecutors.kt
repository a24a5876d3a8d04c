// Stand-in for the Facebook SDK's internal scheduled executor (not public) that the install-referrer listener reads.
package referrer

import java.util.concurrent.ScheduledThreadPoolExecutor

object SdkExecutors {
    val executor = ScheduledThreadPoolExecutor(1)
}
