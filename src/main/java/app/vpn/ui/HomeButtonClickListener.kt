/*
 * Routes the home screen's buttons by action: connect or stop, servers or network security, speed
 * test, and sites. Each branch first checks connection state on the activity or VpnStatus and logs
 * an analytics event noting whether an ad is ready. It then starts a connection, starts a stop
 * flow through HomeAdCallback mode 1, or opens a screen. Screens whose result matters go through
 * the activity's resultLauncher, while the speed and sites screens use startActivity. A busy
 * activity gets the same wait message in every branch.
 */
package app.vpn.ui

import app.ads2.AdManager
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.NetSecurityActivity
import com.fenrivia.sfs.vpn.ServerListActivity
import com.fenrivia.sfs.vpn.SitesLoadingActivity
import com.fenrivia.sfs.vpn.SpeedLoadingActivity
import com.fenrivia.sfs.vpn.api.ConnectionStatus
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent
import kotlin.random.Random

/**
 * action 0 connects or stops, 1 opens servers or security, 2 speed test, anything else sites.
 */
class HomeButtonClickListener(
    private val activity: HomeActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // While the state is not settled, a click only goes through when progress is 51 to
                // 79; at 50 or 80 the user is told to wait.
                if (!activity.stateSettled) {
                    // Example: progress 65 passes this gate. Progress 30 or 90 shows the message,
                    // logs the try-stop event and returns.
                    val percent = activity.progress
                    if (percent <= 50 || percent >= 80) {
                        HomeActivity.Companion.showInfoMessage(
                            activity,
                            "Connecting to vpn now, please wait a bit!"
                        )
                        // This try-stop event is logged for clicks outside 51 to 79 even when the
                        // connection status is not connected, because this gate comes before the
                        // status check.
                        logAnalyticsEvent(
                            bundleOf(
                                Pair(
                                    "ad_cached",
                                    AdManager.hasReadyAd()
                                )
                            ),
                            "user_click_try_stop_vp"
                        )
                        return
                    }
                }
                // Any status other than not connected is treated as a stop request.
                if (activity.connectionStatus == ConnectionStatus.LEVEL_NOT_CONNECTED) {
                    logAnalyticsEvent(
                        bundleOf(
                            Pair(
                                "ad_cached",
                                AdManager.hasReadyAd()
                            )
                        ),
                        "user_click_start_vp"
                    )
                    // startConnection is called after the event is logged, so the start click is
                    // recorded before any connect work begins.
                    activity.startConnection()
                } else {
                    logAnalyticsEvent(
                        bundleOf(
                            Pair(
                                "ad_cached",
                                AdManager.hasReadyAd()
                            )
                        ),
                        "user_click_stop_vp"
                    )
                    // shouldReveal becomes the callback's connected flag. It is true only when
                    // VpnStatus reports connected and the state is settled, which keeps the mode 1
                    // close path from opening the result screen.
                    val shouldReveal =
                        VpnStatus.isConnected() && activity.stateSettled
                    // nextInt(1, 101) yields 1..100, so stopAdPercent works as a percentage: 30 shows
                    // the ad about 30% of clicks, 0 never and 100 always.
                    val random = Random.nextInt(1, 101)
                    // Example: with stopAdPercent 30, a draw of 31 gives no ad and a draw of 30
                    // shows one.
                    val showAd = random <= VpnConfig.stopAdPercent
                    val callback = HomeAdCallback(activity, shouldReveal, 1)
                    // Without an ad the callback runs at once, so the stop goes ahead either way.
                    if (showAd) {
                        // This two-argument showInterstitial gets the callback, which then reacts
                        // to the shown, closed or failed events.
                        AdManager.showInterstitial(activity, callback)
                    } else {
                        // Calling onAdFailed directly in mode 1 shows the disconnect confirmation
                        // dialog instead of an ad.
                        callback.onAdFailed()
                    }
                }
                return
            }
            1 -> {
                // The busy check comes first, so no screen opens mid-connection.
                if (activity.isBusy()) {
                    HomeActivity.Companion.showInfoMessage(
                        activity,
                        "Connecting to vpn now, please wait a bit!"
                    )
                } else if (VpnStatus.isConnected()) {
                    val intent = Intent(activity, NetSecurityActivity::class.java)
                    // retry_ad carries the rollout A check at click time.
                    intent.putExtra("retry_ad", VpnConfig.isRolloutA())
                    activity.resultLauncher.launch(intent)
                } else {
                    val intent2 = Intent(activity, ServerListActivity::class.java)
                    // The server list gets the rollout B check under the RESULT key.
                    intent2.putExtra("RESULT", VpnConfig.isRolloutB())
                    activity.resultLauncher.launch(intent2)
                }
                return
            }
            2 -> {
                // Logged before the busy check, so refused clicks are counted too.
                logAnalyticsEvent(
                    bundleOf(
                        Pair("state", VpnStatus.status.name),
                        Pair("ad_cached", AdManager.hasReadyAd())
                    ),
                    "user_home_click_speed"
                )
                if (activity.isBusy()) {
                    HomeActivity.Companion.showInfoMessage(
                        activity,
                        "Connecting to vpn now, please wait a bit!"
                    )
                } else {
                    // The rollout C check sets the speed screen's retry_ad extra.
                    val showAd = VpnConfig.isRolloutC()
                    val intent3 = Intent(activity, SpeedLoadingActivity::class.java)
                    intent3.putExtra("retry_ad", showAd)
                    activity.startActivity(intent3)
                }
                return
            }
            else -> {
                // The sites click is logged with the current status name whether or not the screen
                // opens.
                logAnalyticsEvent(
                    bundleOf(
                        Pair("state", VpnStatus.status.name),
                        Pair("ad_cached", AdManager.hasReadyAd())
                    ),
                    "user_home_click_sites"
                )
                if (activity.isBusy()) {
                    HomeActivity.Companion.showInfoMessage(
                        activity,
                        "Connecting to vpn now, please wait a bit!"
                    )
                } else {
                    // The sites screen starts without extras and without expecting a result.
                    activity.startActivity(Intent(activity, SitesLoadingActivity::class.java))
                }
                return
            }
        }
    }
}
