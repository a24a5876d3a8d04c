/*
 * Turns a pair into a view click handler that calls the pair's second element once per click.
 * modeInternal is stored but never changes the outcome.
 */
package app.vpn.ui

import android.view.View

/**
 * Both modes invoke pair.second as a no-argument function and ignore pair.first. Any other type
 * throws ClassCastException.
 */
class SettingsRowClickListener(val pair: kotlin.Pair<*, *>, val modeInternal: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (modeInternal) {
            0 -> {
                (pair.second as Function0<*>).invoke()
            }
            else -> {
                (pair.second as Function0<*>).invoke()
            }
        }
    }
}
