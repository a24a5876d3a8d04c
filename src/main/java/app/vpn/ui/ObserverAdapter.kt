/*
 * Adapts a plain function into a LiveData Observer that forwards each value to it. Equality and
 * hashing go through the wrapped function, so two adapters around the same function compare equal.
 */
package app.vpn.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter(private val function: (Any?) -> Any?) :
    Observer<Any?>,
    FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> =
        function

    override fun equals(other: Any?): Boolean {
        var isEqual = false
        if (other is Observer<*> && other is FunctionAdapter) {
            isEqual = function == other.functionDelegate
        }
        return isEqual
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
