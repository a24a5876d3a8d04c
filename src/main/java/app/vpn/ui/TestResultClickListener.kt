/*
 * Handles clicks on the test result screen, where the action code chooses retest (0), feedback (1)
 * or store rating (anything else). Each path first logs an analytics event with the VPN status
 * name and whether an ad is ready, so the event records the state at the moment of the click.
 */
package app.vpn.ui

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.fenrivia.sfs.vpn.SpeedLoadingActivity
import com.fenrivia.sfs.vpn.TestResultActivity
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent
import com.fenrivia.sfs.vpn.api.openStoreListing
import com.fenrivia.sfs.vpn.api.sendFeedbackEmail
import app.ads2.AdManager

class TestResultClickListener(private val activity: TestResultActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val e = activity
        when (action) {
            0 -> {
                logAnalyticsEvent(
                    bundleOf("state" to VpnStatus.status.name, "ad_cached" to AdManager.hasReadyAd()),
                    "user_speed_result_click_retest"
                )
                // The retest screen gets retry_ad from isRolloutC.
                e.startActivity(Intent(e, SpeedLoadingActivity::class.java).putExtra("retry_ad",
                    VpnConfig.isRolloutC()))
                // Finishing after starting the retest keeps the old result off the back stack.
                e.finish()
                return
            }
            1 -> {
                logAnalyticsEvent(
                    bundleOf("state" to VpnStatus.status.name, "ad_cached" to AdManager.hasReadyAd()),
                    "user_speed_result_click_feedback"
                )
                e.sendFeedbackEmail()
                return
            }
            else -> {
                logAnalyticsEvent(
                    bundleOf("state" to VpnStatus.status.name, "ad_cached" to AdManager.hasReadyAd()),
                    "user_speed_result_click_rate"
                )
                e.openStoreListing()
                return
            }
        }
    }
}
