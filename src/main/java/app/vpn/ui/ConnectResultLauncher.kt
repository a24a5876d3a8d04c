package app.vpn.ui

import android.content.Intent
import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.NetSecurityActivity
import com.fenrivia.sfs.vpn.api.VpnStatus

/**
 * Receives whether an ad was closed, dismisses the disconnect dialog, and opens either the net
 * security check or the connect result screen, depending on whether the VPN is connected.
 */
class ConnectResultLauncher(
    private val activity: HomeActivity,
    private val retryAd: Boolean
) : Function1<Boolean, kotlin.Unit> {
    override fun invoke(adClosed: kotlin.Boolean) {
        activity.dismissDisconnectDialog()
        if (VpnStatus.isConnected()) {
            val intent = Intent(activity, NetSecurityActivity::class.java)
            // The flag is true only when the ad was not closed and retryAd was set.
            intent.putExtra("retry_ad", !adClosed && retryAd)
            // Through Home's launcher, so what the report after the check returns reaches Home.
            activity.resultLauncher.launch(intent)
        } else {
            val intent = Intent(activity, ConnectResultActivity::class.java)
            intent.putExtra("RESULT", VpnStatus.isConnected())
            activity.resultLauncher.launch(intent)
        }
    }
}
