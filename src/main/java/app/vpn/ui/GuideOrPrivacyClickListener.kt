/*
 * Handles two click targets with one listener: the guide overlay when mode is 0, and the privacy
 * dialog's accept button otherwise. For the guide, it logs whether an ad is ready, removes the
 * overlay, clears the activity's guideBinding, calls onGuideClosed, and then launches
 * GuideClosedByClickCoroutine on the IO dispatcher to save the guide flag. For privacy, it sets
 * the shared acceptance flag, dismisses the dialog, logs the acceptance and launches
 * markPrivacyAccepted on IO.
 */
package app.vpn.ui

import app.ads2.AdManager
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.lifecycleScope
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent
import databinding.GuideBinding
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The types of `primary` and `secondary` depend on `mode`: a layout and a guide binding for 0, or
 * a flag and a dialog otherwise. A wrong pairing throws ClassCastException.
 */
class GuideOrPrivacyClickListener(
    val primary: Any,
    val secondary: Any,
    val activity: HomeActivity,
    val dataStore: DataStore<Preferences>,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val store = dataStore
        val home = activity
        when (mode) {
            0 -> {
                val main = primary as ConstraintLayout
                val guide = secondary as GuideBinding
                // ad_cached records AdManager.hasReadyAd at the moment of the click, as a boolean
                // in the event bundle.
                val pairs = arrayOf("ad_cached" to AdManager.hasReadyAd())
                logAnalyticsEvent(bundleOf(*pairs), "user_home_click_guide_start")
                // The mask is removed from the layout and `guideBinding` is cleared before the
                // guide-closed callback runs.
                main.removeView(guide.overlayRoot)
                home.guideBinding = null
                home.onGuideClosed()
                // The store write runs on IO in the activity's lifecycle scope, so it is cancelled
                // if that scope ends first. By then the UI has already changed.
                home.lifecycleScope.launch(Dispatchers.IO, block = GuideClosedByClickCoroutine(store, home, null) as suspend CoroutineScope.() -> Unit)
            }
            else -> {
                val accept = primary as AtomicBoolean
                val dialog = secondary as Dialog
                // The acceptance flag is set before the dialog closes and before the privacy
                // coroutine is launched.
                accept.set(true)
                dialog.dismiss()
                val bundle = Bundle()
                logAnalyticsEvent(bundle, "user_home_accept_privacy_terms")
                home.lifecycleScope.launch(Dispatchers.IO) { markPrivacyAccepted(store, home) }
            }
        }
    }
}
