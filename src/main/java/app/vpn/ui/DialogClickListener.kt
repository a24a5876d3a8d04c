/*
 * Dismisses a dialog on click and then acts on the action code fixed at construction. Codes 0 and
 * 1 also end the process, code 2 logs an analytics event recording whether an ad is ready, and
 * every other code only dismisses.
 */
package app.vpn.ui

import app.ads2.AdManager
import android.app.Dialog
import android.view.View
import androidx.core.os.bundleOf
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent
import kotlin.system.exitProcess

class DialogClickListener(
    private val dialog: Dialog,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                dialog.dismiss()
                exitProcess(0)
            }
            1 -> {
                dialog.dismiss()
                exitProcess(0)
            }
            2 -> {
                dialog.dismiss()
                // The ad state is read at click time, after the dialog is already dismissed.
                logAnalyticsEvent(
                    bundleOf(
                        Pair("ad_cached", AdManager.hasReadyAd())
                    ),
                    "user_click_stop_dialog_dismiss"
                )
                return
            }
            3 -> {
                dialog.dismiss()
                return
            }
            else -> {
                dialog.dismiss()
                return
            }
        }
    }
}
