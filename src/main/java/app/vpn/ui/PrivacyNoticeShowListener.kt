/*
 * Show hook for a HomeActivity dialog. It reads rootBinding at show time, so the activity's
 * binding must already exist when the dialog appears.
 */
package app.vpn.ui

import android.content.DialogInterface
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.performHaptic

class PrivacyNoticeShowListener(private val activity: HomeActivity) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        // Gives haptic feedback on the info view as soon as the dialog appears.
        performHaptic(activity.rootBinding.info)
    }
}
