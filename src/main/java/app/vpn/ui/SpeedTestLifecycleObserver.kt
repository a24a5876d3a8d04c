package app.vpn.ui

import com.fenrivia.sfs.vpn.SpeedTestActivity
import java.util.concurrent.atomic.AtomicBoolean

class SpeedTestLifecycleObserver(val enableExit: AtomicBoolean, val activity: SpeedTestActivity) : androidx.lifecycle.d_2 {
    override fun e(owner: androidx.lifecycle.s_2) {
        activity.lifecycleFlag.set(true)
    }

    override fun d(owner: androidx.lifecycle.s_2) {
        // getAndSet(false) lets the start coroutine launch once per time the flag is set, even if
        // this callback runs again.
        if (enableExit.getAndSet(false)) {
            val screen = activity
            val scope = androidx.lifecycle.L_2.f(screen)
            m4.G_2.j(scope, r4.q_2.a, null, SpeedTestStartCoroutine(screen, null), 2)
        }
    }

    override fun b(owner: androidx.lifecycle.s_2) {
        val scope = androidx.lifecycle.L_2.f(activity)
        // Looks up the job in the lifecycle scope's context; a scope without one cannot be acted
        // on, so this throws instead.
        val job: m4.h0_2? = scope.e.e(m4.C_2.e) as m4.h0_2?
        if (job == null) {
            throw IllegalStateException("Scope cannot be cancelled because it does not have a job: $scope".toString())
        }
        job.b(null)
    }
}
