package app.activity

import android.os.Build
import androidx.lifecycle.`Lifecycle$Event`
import androidx.lifecycle.T_2
import androidx.lifecycle.q_2
import androidx.lifecycle.s_2

class ActivityLifecycleObserver(
    val activity: Activity2,
    val kind: Int,
) : q_2 {
    override fun c(owner: s_2, event: `Lifecycle$Event`) {
        when (kind) {
            0 -> {
                if (event == `Lifecycle$Event`.ON_STOP) {
                    activity.window?.peekDecorView()?.cancelPendingInputEvents()
                }
            }

            1 -> {
                if (event == `Lifecycle$Event`.ON_DESTROY) {
                    val host = activity
                    host.callbackHolder.listener = null
                    if (!host.isChangingConfigurations) {
                        host.stateStore().a()
                    }
                    val handler = host.drawHandler
                    val owningActivity = handler.owner
                    owningActivity.window.decorView.removeCallbacks(handler)
                    owningActivity.window.decorView.viewTreeObserver.removeOnDrawListener(handler)
                }
            }

            2 -> {
                val host = activity
                if (host.modelStore == null) {
                    val state = host.lastNonConfigurationInstance as NonConfigState?
                    if (state != null) {
                        host.modelStore = state.store
                    }
                    if (host.modelStore == null) {
                        host.modelStore = T_2()
                    }
                }
                host.lifecycleRegistry.f(this)
            }

            else -> {
                if (event == `Lifecycle$Event`.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
                    val callback = activity.backCallback
                    val dispatcher = Api33Impl.getOnBackInvokedDispatcher(owner as Activity2)
                    callback.dispatcher = dispatcher
                    callback.register(callback.hasEnabledCallbacks)
                }
            }
        }
    }
}
