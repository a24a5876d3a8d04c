/*
 * Handles taps on the connect result screen, picking one of three paths from the action code fixed
 * when the listener is built. Each path first logs an analytics event with the VPN status name and
 * whether an ad is ready, then opens a screen or shows an ad.
 */
package app.vpn.ui

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import app.ads2.AdManager
import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.SitesLoadingActivity
import com.fenrivia.sfs.vpn.SpeedLoadingActivity
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent

class ConnectResultClickListener(
    private val activity: ConnectResultActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Inside this block this is the activity, so the intents, the ad call and finish all use
        // it.
        with(activity) {
            when (action) {
                0 -> {
                    logAnalyticsEvent(
                        bundleOf("state" to VpnStatus.status.name, "ad_cached" to AdManager.hasReadyAd()),
                        "user_report_click_speed"
                    )
                    startActivity(
                        Intent(this, SpeedLoadingActivity::class.java)
                            .putExtra("retry_ad", VpnConfig.isRolloutC())
                    )
                    // Only the speed path closes the result screen; the sites path leaves it on
                    // the back stack.
                    finish()
                }
                1 -> {
                    logAnalyticsEvent(
                        bundleOf("state" to VpnStatus.status.name, "ad_cached" to AdManager.hasReadyAd()),
                        "user_report_click_sites"
                    )
                    startActivity(Intent(this, SitesLoadingActivity::class.java))
                }
                else -> {
                    // Every action other than 0 and 1, such as 2 or -1, lands here and hands
                    // ResultActionDispatcher with code 0 to the interstitial call.
                    logAnalyticsEvent(
                        bundleOf("state" to VpnStatus.status.name, "ad_cached" to AdManager.hasReadyAd()),
                        "user_report_click_retry"
                    )
                    AdManager.showInterstitial(this, ResultActionDispatcher(0, this))
                }
            }
        }
    }
}
