/*
 * Reacts to interstitial ad events on the home screen, with behavior picked by modeInternal. In
 * mode 1, a failed ad builds the disconnect confirmation dialog once and shows it. A shown ad
 * clears pendingAction and stops the VPN profile, and a closed ad dismisses that dialog and opens
 * the connection result when connected is false. In the other modes, every failure or close ends
 * in openNextScreen, passing true only on close. Screens open through the activity's
 * resultLauncher, so their results return to it.
 */
package app.vpn.ui

import android.app.Dialog
import android.content.Intent
import android.text.Html
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads2.AdCallback
import androidx.viewbinding.ViewBindings
import com.fenrivia.sfs.vpn.api.VPNWorkService
import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.R
import com.fenrivia.sfs.vpn.ServerListActivity
import com.fenrivia.sfs.vpn.api.VpnStatus

/**
 * AdCallback whose reactions depend on modeInternal. Mode 1 drives the disconnect dialog. Mode 0
 * and the others open the next screen.
 */
class HomeAdCallback(
    val activity: HomeActivity,
    val connected: Boolean,
    val modeInternal: Int
) : AdCallback {

    /**
     * Mode 0 is the one used after confirming disconnect.
     */
    constructor(activity: HomeActivity, connected: Boolean) : this(activity, connected, 0)

    /**
     * adClosed is true only from onAdClosed. Example: adClosed=false and connected=true give
     * back_ad=true.
     */
    fun openNextScreen(adClosed: Boolean) {
        // Mode 0 acts only when connected is false and ignores adClosed. The default mode always
        // opens the server list.
        when (modeInternal) {
            0 -> {
                // A connected, settled session that is stopped skips the result screen.
                if (!connected) {
                    // RESULT carries whether VpnStatus reports connected when the screen is
                    // launched, not the connected field.
                    val intent = Intent(activity, ConnectResultActivity::class.java)
                    intent.putExtra("RESULT", VpnStatus.isConnected())
                    activity.resultLauncher.launch(intent)
                }
            }
            else -> {
                val intent = Intent(activity, ServerListActivity::class.java)
                // Example: onAdClosed passes true, so back_ad is false whatever connected holds.
                // onAdFailed with connected=false also gives false.
                intent.putExtra("back_ad", !adClosed && connected)
                activity.resultLauncher.launch(intent)
            }
        }
    }

    /**
     * Mode 0 and the default mode treat a failed load like a skipped ad, passing false.
     */
    override fun onAdFailed() {
        when (modeInternal) {
            0 -> openNextScreen(false)
            1 -> {
                // Build the disconnect confirmation dialog once, then show it
                if (activity.disconnectDialog == null) {
                    val dialog = Dialog(activity)
                    val view = dialog.layoutInflater.inflate(R.layout.dialog_disconnect, null, false)
                    // A missing view fails right away with its resource name.
                    val cancelButton = ViewBindings.findChildViewById<TextView>(view, R.id.cancelButton)
                        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.cancelButton))
                    val confirmButton = ViewBindings.findChildViewById<TextView>(view, R.id.confirmButton)
                        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.confirmButton))
                    val messageText = ViewBindings.findChildViewById<TextView>(view, R.id.messageText)
                        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.messageText))
                    val root = view as ConstraintLayout
                    // Html.fromHtml renders the bold and big tags inside the message text view.
                    messageText.text = Html.fromHtml("<b><big>Disconnect</big></b><br><br><b>Are you sure you want to disconnect the VPN?</b>")
                    // Confirm runs the stop flow (ActionClickListener mode 0). Cancel goes to
                    // DialogClickListener mode 2.
                    confirmButton.setOnClickListener(ActionClickListener(dialog, activity, 0))
                    cancelButton.setOnClickListener(DialogClickListener(dialog, 2))
                    dialog.setContentView(root)
                    // Back press and a touch outside both close the dialog without running either
                    // button's listener.
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(true)
                    val window = dialog.window
                    if (window != null) {
                        var params: WindowManager.LayoutParams? = null
                        val attributes = window.attributes
                        if (attributes != null) {
                            // The window background is cleared and its width set to full screen,
                            // so only the layout's own background shows.
                            window.setBackgroundDrawable(null)
                            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                            params = attributes
                        }
                        window.attributes = params
                    }
                    activity.disconnectDialog = dialog
                }
                // The dialog is read back from the activity, since the cached one may come from an
                // earlier call.
                val disconnectDialog = activity.disconnectDialog
                // An already visible dialog is not shown again.
                if (disconnectDialog != null && !disconnectDialog.isShowing) {
                    disconnectDialog.show()
                }
            }
            else -> openNextScreen(false)
        }
    }

    override fun onAdFailedToShow() {
        when (modeInternal) {
            0 -> openNextScreen(false)
            // In mode 1, a failure to show does nothing: no dialog appears and nothing stops.
            1 -> {
            }
            else -> openNextScreen(false)
        }
    }

    override fun onAdShown() {
        when (modeInternal) {
            // Showing the ad changes nothing by itself in mode 0 or the default mode; they wait
            // for a close or a failure.
            0 -> {
            }
            1 -> {
                // As with the stop dialog, the pending task is cleared before the VPN stops.
                activity.pendingAction = null
                // The stop happens as soon as the ad appears, not when it closes.
                VPNWorkService.stopProfile(activity)
            }
            else -> {
            }
        }
    }

    override fun onAdClosed() {
        when (modeInternal) {
            0 -> openNextScreen(true)
            1 -> {
                // The result is prepared and the result screen opened only when not connected.
                if (!connected) {
                    // The dialog is dismissed only in this branch; when connected is true it stays
                    // as it was.
                    activity.dismissDisconnectDialog()
                    val intent = Intent(activity, ConnectResultActivity::class.java)
                    intent.putExtra("RESULT", VpnStatus.isConnected())
                    activity.resultLauncher.launch(intent)
                }
            }
            else -> openNextScreen(true)
        }
    }
}
