/*
 * Turns one ConnectionStatus into a case number through CASES_BY_ORDINAL, indexed by the status
 * ordinal. It then updates Home's views and the shared progress, stateSettled and timerJob fields
 * on HomeActivity. Only the listed case numbers do anything; any other number leaves the screen as
 * it was.
 */
package status

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.vpn.ui.ConnectionStatusMapping
import app.vpn.ui.runConnectedClock
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.R
import com.fenrivia.sfs.vpn.api.ConnectionStatus
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * Renders Home for one status level on the UI thread (kind 1, posted by onStatusChanged).
 * Starting, connecting and a session replaced by a retry move the progress on, below 80%. A
 * connected level that has not settled yet runs the pending call through resetState (the progress
 * task, then the next screen); once settled it shows the running timer. Not connected settles the
 * page, hides the connecting overlay and runs the pending call (the failure report after retries).
 */
class StatusRunnable(val kind: Int, val activity: HomeActivity, val level: ConnectionStatus) : Runnable {
    override fun run() {
        val binding = activity.rootBinding
        when (ConnectionStatusMapping.CASES_BY_ORDINAL[level.ordinal]) {
            1, 2, 3, 4, 7 -> {
                binding.statusText.setText(R.string.connecting)
                // The guard keeps nextInt's range non-empty; from 30 the new value is 30 to 79, so
                // progress never drops and stays under 80.
                if (activity.progress < 80) {
                    activity.progress = Random.nextInt(activity.progress, 80)
                }
                binding.progressText.text = "${activity.progress}%"
            }
            5 -> if (!activity.stateSettled) {
                activity.resetState()
            } else {
                binding.connectingOverlay.visibility = View.GONE
                binding.connectingStatus.visibility = View.GONE
                binding.statusText.setText(R.string.connected)
                // Cancelling first leaves only one clock writing timeText, and lifecycleScope ends
                // that clock with the activity.
                activity.timerJob?.cancel()
                activity.timerJob = activity.lifecycleScope.launch { runConnectedClock(activity, binding.timeText) }
            }
            6 -> {
                // Set before resetState, so a later connected level takes the timer branch
                // instead.
                activity.stateSettled = true
                binding.connectingOverlay.visibility = View.GONE
                binding.connectingStatus.visibility = View.GONE
                binding.statusText.setText(R.string.not_connected)
                activity.resetState()
            }
        }
    }
}
