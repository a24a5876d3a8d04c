/*
 * Runs an optional no-argument callback on each click, with the action code deciding how a null
 * callback is treated.
 */
package app.vpn.ui

import android.view.View

class CallbackClickListener(private val callback: (() -> Any)?, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Action 0 expects a callback, and the !! throws if it is null.
                callback!!.invoke()
                return
            }
            else -> {
                val callback = callback
                callback?.invoke()
                return
            }
        }
    }
}
