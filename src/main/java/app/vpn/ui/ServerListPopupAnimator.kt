/*
 * Runs the server-list popup sequence whenever the popup-seen flag arrives from a flow; each value
 * is routed by kind to one of two top-level suspend functions, one per screen. Both show the
 * shade, title and message, then fade the popup in over 1000 ms after a 200 ms start delay and
 * fire a haptic. Next they count the Check Now button down once a second while the popup stays
 * visible. Finally they fade out and run DispatchRunnable with code 1 or 2. A true value instead
 * hides the popup at once.
 */
package app.vpn.ui

import android.view.View
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.viewbinding.ViewBinding
import app.ads.DispatchRunnable
import databinding.ConnectResultBinding
import databinding.HomeBinding
import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.performHaptic
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * The popup sequence as a collector of the "popup seen" flag: kind 0 runs it on the connect-result
 * screen, kind 1 on Home.
 */
class ServerListPopupAnimator(
    val binding: ViewBinding,
    val activity: BaseVpnActivity<*>,
    val store: DataStore<Preferences>,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = animateResult(value)

    /**
     * binding and activity are cast to the chosen screen's types, so a kind that does not match
     * them throws ClassCastException. A value that is neither Boolean nor null also throws.
     */
    suspend fun animateResult(value: Any?) = when (kind) {
        0 -> ServerListPopupAnimator(binding as ConnectResultBinding, activity as ConnectResultActivity, store, value as Boolean?)
        else -> ServerListPopupAnimator(binding as HomeBinding, activity as HomeActivity, store, value as Boolean?)
    }
}

public suspend fun ServerListPopupAnimator(binding: ConnectResultBinding, resultActivity: ConnectResultActivity, store: DataStore<Preferences>, value: Boolean?) {
        // Only true hides the popup and skips the sequence; false and null both show it.
        if (value == true) {
            binding.serverListPop.visibility = View.GONE
            return
        }
        binding.popupShade.visibility = View.VISIBLE
        binding.popupTitle.visibility = View.VISIBLE
        binding.popupMessage.visibility = View.VISIBLE
        // Only alpha is animated here; the popup's visibility is left as it is.
        binding.serverListPop.animate().alpha(1f).setStartDelay(200).setDuration(1000).start()
        // Waits out the fade-in start delay before the haptic.
        delay(200)

    binding.connectedInfo.performHaptic()
        // Together with the earlier 200 ms this makes 1200 ms, matching the 200 ms start delay
        // plus the 1000 ms fade-in, so the countdown begins once the popup is fully shown.
        delay(1000)
        // With the popup visible throughout, the button reads 5, 4, 3, 2, 1, one second each, so
        // the fade-out starts about five seconds after the countdown begins.
        var remainingDelay = 5
        // Counts down from 5 to 1 once a second, stopping early if the popup is hidden elsewhere.
        while (remainingDelay > 0 && binding.serverListPop.visibility == View.VISIBLE) {
            binding.checkNowButton.text = "Check Now($remainingDelay)"
            remainingDelay--
            delay(1000)
        }
        // The end action runs after the 100 ms delay and 1000 ms fade-out.
        binding.serverListPop.animate().alpha(0f).setStartDelay(100).setDuration(1000).withEndAction {
            DispatchRunnable(binding, resultActivity, store, 1).run()
        }.start()
}


/**
 * Same sequence for the home screen, but the popup is made visible before it fades in.
 */
public suspend fun ServerListPopupAnimator(
    binding: HomeBinding,
    homeActivity: HomeActivity,
    store: DataStore<Preferences>,
    value: Boolean?,
) {
        if (value == true) {
            binding.serverListPop.visibility = View.GONE
            return
        }
        binding.popupShade.visibility = View.VISIBLE
        binding.popupTitle.visibility = View.VISIBLE
        binding.popupMessage.visibility = View.VISIBLE
        // Unlike the connect-result version, this sets VISIBLE explicitly, which is what lets the
        // countdown loop's visibility check pass here.
        binding.serverListPop.visibility = View.VISIBLE
        binding.serverListPop.animate().alpha(1f).setStartDelay(200).setDuration(1000).start()
        delay(200)

    binding.info.performHaptic()
        delay(1000)
        var remainingDelay = 5
        while (remainingDelay > 0 && binding.serverListPop.visibility == View.VISIBLE) {
            binding.checkNowButton.text = "Check Now($remainingDelay)"
            remainingDelay--
            delay(1000)
        }
        binding.serverListPop.animate().alpha(0f).setStartDelay(100).setDuration(1000).withEndAction {
            DispatchRunnable(binding, homeActivity, store, 2).run()
        }.start()
}
