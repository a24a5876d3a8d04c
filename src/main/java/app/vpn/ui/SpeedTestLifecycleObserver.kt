/*
 * Ties a `SpeedTestActivity`'s lifecycle to its speed-test work. `onStop` raises the activity's
 * `stopped` flag, and `onResume` launches `SpeedTestStartCoroutine` on the main dispatcher only
 * when a start is pending. `onDestroy` cancels the job of the activity's `lifecycleScope`, which
 * cancels every coroutine launched in it.
 */
package app.vpn.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.fenrivia.sfs.vpn.SpeedTestActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SpeedTestLifecycleObserver(val startPending: AtomicBoolean, val activity: SpeedTestActivity) : DefaultLifecycleObserver {
    override fun onStop(owner: LifecycleOwner) {
        activity.stopped.set(true)
    }

    override fun onResume(owner: LifecycleOwner) {
        // `getAndSet(false)` clears the flag in one atomic step, so repeated resumes launch only
        // once until `startPending` is set to true again.
        if (startPending.getAndSet(false)) {
            val screen = activity
            val scope = screen.lifecycleScope
            scope.launch(Dispatchers.Main, block = SpeedTestStartCoroutine(screen))
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        val scope = activity.lifecycleScope
        val job: Job? = scope.coroutineContext[Job]
        // Thrown only if the scope's context carries no `Job`.
        if (job == null) {
            throw IllegalStateException("Scope cannot be cancelled because it does not have a job: $scope".toString())
        }
        job.cancel()
    }
}
