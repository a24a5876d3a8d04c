/*
 * Measures one site for TopSiteTestActivity and shows the result in its row. It looks up the host
 * at sites[siteIndex].second.first and times an isReachable check. It then waits a random time and
 * passes the latency to PingResultDisplay on the main thread.
 */
package app.vpn.ui

import databinding.TopSiteItemBinding
import com.fenrivia.sfs.vpn.TopSiteTestActivity
import java.net.InetAddress
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Elapsed time covers both the name lookup and the reachability check, which gives up after 480
 * ms.
 */
public suspend fun CoroutineScope.pingTopSite(activity: TopSiteTestActivity, siteIndex: Int, row: TopSiteItemBinding) {
    // Round trip in ms, or -1 when the host is unreachable or the lookup fails
    val latency = kotlin.runCatching {
        val startTime = System.currentTimeMillis()
        val reachable = InetAddress.getByName(activity.sites[siteIndex].second.first).isReachable(480)
        // For example, a host that answers after 120 ms gives 120. No answer within 480 ms gives
        // -1, and so does any exception from the lookup.
        if (reachable) (System.currentTimeMillis() - startTime).toInt() else -1
    }.getOrNull() ?: -1
    // Waits a random 1000 to 2999 ms before the result is shown.
    val waitMillis = Random.nextInt(1000, 3000).toLong()
    // The delay is cancellable, so a cancelled scope leaves the row unchanged.
    delay(waitMillis)

    // The result is shown on the main thread.
    withContext(Dispatchers.Main) {
        (PingResultDisplay(row, latency, null) as suspend CoroutineScope.() -> Unit)(this)
    }
}
