/*
 * Handles server-selection taps on two screens, chosen by kind: 0 is the connect-result screen and
 * any other value is the home screen. Each branch logs an analytics event naming which of two
 * views was tapped, with the VPN status name and whether an ad is ready. It then either shows an
 * interstitial first or moves on directly, depending on the rollout flag. The target binding and
 * owner activity must match the kind, because both are cast without a check.
 */
package app.vpn.ui

import android.content.Intent
import android.view.View
import androidx.viewbinding.ViewBinding
import app.ads2.AdManager
import androidx.core.os.bundleOf
import databinding.ConnectResultBinding
import databinding.HomeBinding
import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.ServerListActivity
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent
import com.fenrivia.sfs.vpn.api.VpnStatus

class ServerClickListener(
    private val target: ViewBinding,
    private val owner: BaseVpnActivity<*>,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val reportBinding = target

                // A tap on any other view logs nothing but still goes on to the navigation below.
                if (view == (reportBinding as ConnectResultBinding).serverLayout) {
                    logAnalyticsEvent(bundleOf("state" to VpnStatus.status.name, "ad_cached" to AdManager.hasReadyAd()), "user_report_click_server1")
                } else if (reportBinding.serverTapArea == view) {
                    logAnalyticsEvent(bundleOf("state" to VpnStatus.status.name, "ad_cached" to AdManager.hasReadyAd()), "user_report_click_server2")
                }

                reportBinding.nativeAd.visibility = View.GONE

                val adFirst = VpnConfig.isRolloutB()
                val activity = owner as ConnectResultActivity

                if (adFirst) {
                    AdManager.showInterstitial(
                        activity,
                        ActivityNavigator(activity, adFirst),
                        false
                    )
                } else {
                    // Without an ad, back ads are switched off both on the activity and in the
                    // extra, and the list is opened through the result launcher so its result
                    // returns to this activity.
                    activity.showBackAd = false

                    val intent = Intent(activity, ServerListActivity::class.java).apply {
                        putExtra("back_ad", false)
                    }

                    activity.resultLauncher.launch(intent)
                }
            }

            else -> {
                val homeBinding = target

                if (view == (homeBinding as HomeBinding).info) {
                    logAnalyticsEvent(bundleOf("state" to VpnStatus.status.name, "ad_cached" to AdManager.hasReadyAd()), "user_home_click_server1")
                } else if (homeBinding.serverBtn == view) {
                    logAnalyticsEvent(bundleOf("state" to VpnStatus.status.name, "ad_cached" to AdManager.hasReadyAd()), "user_home_click_server2")
                }

                val activity = owner as HomeActivity

                // While the activity is busy, the tap only shows a wait message after the
                // analytics log and navigates nowhere.
                if (activity.isBusy()) {
                    HomeActivity.showInfoMessage(
                        activity,
                        "Connecting to vpn now, please wait a bit!"
                    )
                } else {
                    val adFirst = VpnConfig.isRolloutB()
                    val listener = HomeAdCallback(activity, adFirst, 2)

                    // The interstitial is shown only when the rollout flag is on and the VPN is
                    // connected; otherwise the same callback opens the next screen at once with
                    // that flag.
                    if (adFirst && VpnStatus.isConnected()) {
                        AdManager.showInterstitial(
                            activity,
                            listener,
                            false
                        )
                    } else {
                        listener.openNextScreen(adFirst)
                    }
                }
            }
        }
    }
}
