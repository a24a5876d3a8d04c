/*
 * Shows a random connecting tip every 2 seconds until stateSettled becomes true, then hides the
 * tip text and returns.
 */
package app.vpn.ui

import databinding.HomeBinding
import com.fenrivia.sfs.vpn.HomeActivity
import android.view.View
import kotlinx.coroutines.delay
import kotlin.random.Random

suspend inline fun rotateHomeTips(activity: HomeActivity, binding: HomeBinding) {
    if (activity.stateSettled) {
        binding.tipText.visibility = View.GONE
        return
    }
    delay(2000)
    while (true) {
        // random throws if connectingTips is empty.
        binding.tipText.text = activity.connectingTips.random(Random)
        if (activity.stateSettled) {
            binding.tipText.visibility = View.GONE
            return
        }
        delay(2000)
    }
}
