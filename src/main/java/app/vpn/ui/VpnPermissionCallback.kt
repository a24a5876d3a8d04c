package app.vpn.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.ads2.AdManager
import app.databinding.HomeBinding
import app.util.BundleBuilder
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.Analytics
import com.fenrivia.sfs.vpn.api.VpnStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind 0 handles the VPN permission request result; any other kind handles a separate result
 * returned to HomeActivity.
 */
class VpnPermissionCallback(
    private val activity: HomeActivity,
    private val kind: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                val homer = activity

                // RESULT_OK means permission was granted, so connecting starts immediately.
                if (result.resultCode == Activity.RESULT_OK) {
                    Analytics.logAnalyticsEvent(
                        BundleBuilder.build(
                            "ad_cached" to AdManager.hasReadyAd()
                        ),
                        "user_home_req_vpn_service_ok"
                    )
                    homer.connectToServer(true)
                } else {
                    Analytics.logAnalyticsEvent(
                        BundleBuilder.build(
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
                    // The pending connectionTask is cancelled and guideShown set before
                    // startConnection runs.
                    homer.connectionTask?.cancel(null)
                    homer.guideShown = true
                    homer.startConnection()
                } else if (VpnStatus.isConnected()) {
                    val binding = homer.getRootBinding() as HomeBinding
                    homer.lifecycleScope.launch(
                        Dispatchers.Main,
                        block = HomeInitCoroutine(homer, binding, null)
                    )
                }
            }
        }
    }
}
