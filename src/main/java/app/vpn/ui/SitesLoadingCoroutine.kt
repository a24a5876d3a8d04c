/*
 * Refreshes ads and then waits a random delay. The wait is shorter when the VPN is connected and
 * the best ad loader is fresh. After that it either shows an interstitial whose callback carries
 * the activity, or opens the top-site test screen without a back ad and finishes the current
 * activity.
 */
package app.vpn.ui

import android.content.Intent
import com.fenrivia.sfs.vpn.SitesLoadingActivity
import com.fenrivia.sfs.vpn.TopSiteTestActivity
import com.fenrivia.sfs.vpn.api.TopSiteAdCallback
import com.fenrivia.sfs.vpn.api.VpnStatus
import app.ads2.AdManager
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SitesLoadingCoroutine(activity: SitesLoadingActivity) {
    private val activity = activity

    suspend operator fun invoke(scope: CoroutineScope) {
        AdManager.refreshAds()
        if (VpnStatus.isConnected() && AdManager.bestLoader.isFresh()) {
            // nextInt excludes its upper bound, so this waits 1200 to 1999 ms.
            delay(Random.nextInt(1200, 2000).toLong())
        } else {
            // This waits 3000 to 4199 ms.
            delay(Random.nextInt(3000, 4200).toLong())
        }
        val activity = this.activity
        activity.keepOnStop = false
        // The interstitial is shown for a configured percentage of visits
        val showAdNow = Random.nextInt(1, 101) <= VpnConfig.adPercent
        if (showAdNow) {
            AdManager.showInterstitial(activity, TopSiteAdCallback(activity, showAdNow), false)
        } else {
            val intent = Intent(activity, TopSiteTestActivity::class.java)
            intent.putExtra("back_ad", false)
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
