/*
 * Attaches lifecycle-driven housekeeping to an InternalComponentActivity, with one observer class
 * whose behaviour is chosen by the kind value. Kind 0 cancels pending input on stop. Kind 1 tears
 * down listeners, stored state and draw callbacks on destroy. Kind 2 sets up the model store once.
 * Any other kind wires back handling on create for API 33 and above.
 */
package app.activity

import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ActivityLifecycleObserver(
    val activity: InternalComponentActivity,
    val kind: Int,
) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                if (event == Lifecycle.Event.ON_STOP) {
                    activity.window?.peekDecorView()?.cancelPendingInputEvents()
                }
            }

            1 -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    val host = activity
                    host.callbackHolder.listener = null
                    // The state store is kept across a configuration change, so the recreated
                    // activity can still read it.
                    if (!host.isChangingConfigurations) {
                        host.stateStore().clear()
                    }
                    val handler = host.drawHandler
                    val owningActivity = handler.owner
                    owningActivity.window.decorView.removeCallbacks(handler)
                    owningActivity.window.decorView.viewTreeObserver.removeOnDrawListener(handler)
                }
            }

            // There is no event check here: this runs on the first event delivered and then
            // unregisters itself, so the store is set up only once.
            2 -> {
                val host = activity
                if (host.modelStore == null) {
                    // The retained store from the previous instance is preferred, and a fresh
                    // ViewModelStore is used only when none was carried over.
                    val state = host.lastNonConfigurationInstance as NonConfigurationInstances?
                    if (state != null) {
                        host.modelStore = state.store
                    }
                    if (host.modelStore == null) {
                        host.modelStore = ViewModelStore()
                    }
                }
                host.lifecycleRegistry.removeObserver(this)
            }

            else -> {
                if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
                    val callback = activity.backCallback
                    // The cast requires this observer to be registered on an
                    // InternalComponentActivity.
                    val dispatcher = Api33Impl.getOnBackInvokedDispatcher(owner as InternalComponentActivity)
                    callback.dispatcher = dispatcher
                    callback.register(callback.hasEnabledCallbacks)
                }
            }
        }
    }
}
