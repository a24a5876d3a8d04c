package app.vpn.ui

import androidx.lifecycle.d_2
import androidx.lifecycle.s_2
import com.fenrivia.sfs.vpn.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashLifecycleObserver(
    private val activity: SplashActivity,
    private val startTime: Long
) : d_2 {
    override fun d(owner: s_2) {
        // Runs on the main dispatcher because splashLoadCoroutine updates views.
        activity.launch(Dispatchers.Main) {
            splashLoadCoroutine(activity,startTime)
        }
    }
}
