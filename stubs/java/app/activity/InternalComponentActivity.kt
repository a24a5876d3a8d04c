// Stand-in for androidx.activity.ComponentActivity's private members that its own constructor observers use (ActivityLifecycleObserver).
package app.activity

import android.app.Activity
import android.view.ViewTreeObserver
import android.window.OnBackInvokedDispatcher
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore

abstract class InternalComponentActivity : ComponentActivity() {
    val callbackHolder = ContextHolder()
    val drawHandler = DrawHandler(this)
    var modelStore: ViewModelStore? = null
    val lifecycleRegistry: LifecycleRegistry get() = lifecycle as LifecycleRegistry
    val backCallback = BackCallback()

    fun stateStore(): ViewModelStore = viewModelStore

    class ContextHolder {
        var listener: Any? = null
    }

    class DrawHandler(val owner: Activity) : Runnable, ViewTreeObserver.OnDrawListener {
        override fun run() {
        }

        override fun onDraw() {
        }
    }

    class BackCallback {
        var dispatcher: OnBackInvokedDispatcher? = null
        var hasEnabledCallbacks = false

        fun register(enabled: Boolean) {
        }
    }
}
