/*
 * Each time the splash activity resumes, splashLoadCoroutine runs on the main dispatcher in the
 * activity's scope with the start time given at construction.
 */
package app.vpn.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fenrivia.sfs.vpn.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashLifecycleObserver(
    private val activity: SplashActivity,
    private val startTime: Long
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        activity.launch(Dispatchers.Main) {
            splashLoadCoroutine(activity,startTime)
        }
    }
}
