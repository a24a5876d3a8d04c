package app.vpn.ui

import android.app.Dialog
import android.app.Activity
import android.view.View
import app.ads2.AdManager
import androidx.core.os.bundleOf
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.ServerListActivity
import com.fenrivia.sfs.vpn.api.VPNWorkService
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent

/**
 * In mode 0, dialog must be a Dialog and owner a HomeActivity. In other modes, dialog is a Server
 * and owner a ServerListActivity. Any other type throws ClassCastException.
 */
class ActionClickListener(val dialog: Any, val owner: BaseVpnActivity<*>, val modeInternal: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (modeInternal) {
            0 -> {
                val dialogRef = dialog as Dialog
                val activity = owner as HomeActivity

                dialogRef.dismiss()

                // Captured before stopping, because stopping changes the VPN status.
                // HomeAdCallback uses it to decide whether a result screen follows the ad.
                val wasConnectedAndSettled =
                    VpnStatus.isConnected() && activity.stateSettled

                // Cancel any pending connection attempt immediately
                activity.pendingAction = null
                activity.connectJob?.cancel(null)
                VPNWorkService.stopProfile(activity)
                // Whatever screen comes next is opened from the ad callbacks, once the ad
                // finishes, fails or is skipped.
                AdManager.showInterstitial(
                    activity,
                    HomeAdCallback(activity, wasConnectedAndSettled),
                    false,
                )

                val adReady = AdManager.hasReadyAd()
                val extras: Array<kotlin.Pair<String, Any?>> = arrayOf(
                    kotlin.Pair<String, Any?>("ad_cached", adReady)
                )
                logAnalyticsEvent(
                    bundleOf(*extras),
                    "user_click_stop_dialog_confirm"
                )
            }
            else -> {
                val item = dialog as Server
                val serverListActivity = owner as ServerListActivity

                val host = item.host
                val adReady = AdManager.hasReadyAd()
                val pairs: Array<kotlin.Pair<String, Any?>> = arrayOf(
                    kotlin.Pair<String, Any?>("server", host),
                    kotlin.Pair<String, Any?>("ad_cached", adReady)
                )
                logAnalyticsEvent(
                    bundleOf(*pairs),
                    "user_click_server_list_item"
                )

                // Choosing the smart entry stores null, meaning no specific server is selected.
                val selectedServer = if (item.countryCode != "smart") item else null
                ServerRepository.selectedServer = selectedServer
                serverListActivity.setResult(Activity.RESULT_OK)
                serverListActivity.finish()
            }
        }
    }
}
