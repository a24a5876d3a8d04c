/*
 * Turns activity results delivered to HomeActivity into connection or popup actions. For kind 0,
 * an OK result logs an analytics event and connects, and any other result logs a cancel event,
 * shows a message and still calls startConnection. For any other kind, an OK result refreshes the
 * server display and restarts the connection. A result that is not OK while the VPN is connected
 * launches HomePopupCoroutine on the main dispatcher.
 */
package app.vpn.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.ads2.AdManager
import androidx.core.os.bundleOf
import databinding.HomeBinding
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent
import com.fenrivia.sfs.vpn.api.VpnStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind 0 handles the VPN permission request result; any other kind handles a separate result
 * returned to HomeActivity.
 */
class HomeResultCallback(
    private val activity: HomeActivity,
    private val kind: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // Only 0 is told apart, so every other value, negatives included, takes the else branch.
        when (kind) {
            0 -> {
                val homer = activity

                // RESULT_OK means permission was granted, so connecting starts immediately.
                if (result.resultCode == Activity.RESULT_OK) {
                    // Both events record whether AdManager had an ad ready at the moment the
                    // result arrived, so the OK and cancel counts can be split by that.
                    logAnalyticsEvent(
                        bundleOf(
                            "ad_cached" to AdManager.hasReadyAd()
                        ),
                        "user_home_req_vpn_service_ok"
                    )
                    homer.connectToServer(true)
                } else {
                    logAnalyticsEvent(
                        bundleOf(
                            "ad_cached" to AdManager.hasReadyAd()
                        ),
                        "user_home_req_vpn_service_cancel"
                    )
                    // On cancel the user is told why, and startConnection is still called
                    // afterwards.
                    HomeActivity.showInfoMessage(
                        homer,
                        "Please grant VPN service permissions, otherwise the app won't work properly!"
                    )
                    homer.startConnection()
                }
            }

            else -> {
                val homer = activity

                if (result.resultCode == Activity.RESULT_OK) {
                    homer.updateServerDisplay()
                    // The pending connectJob is cancelled and guideShown set before
                    // startConnection runs.
                    homer.connectJob?.cancel()
                    homer.guideShown = true
                    homer.startConnection()
                } else if (VpnStatus.isConnected()) {
                    val binding: HomeBinding = homer.rootBinding
                    // The launch is tied to the activity's lifecycleScope, so the popup coroutine,
                    // which keeps collecting preferences, is cancelled when the activity is
                    // destroyed.
                    homer.lifecycleScope.launch(
                        Dispatchers.Main,
                        block = HomePopupCoroutine(homer, binding, null) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
        }
    }
}
