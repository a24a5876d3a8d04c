// Stand-in for Facebook's CrashShieldHandler under the name the merged SDK code uses: hands on to the public one.
package guard

import com.facebook.internal.instrument.crashshield.CrashShieldHandler

object ExceptionGuard {
    fun isDisabled(target: Any): Boolean = CrashShieldHandler.isObjectCrashing(target)

    fun handle(target: Any, error: Throwable) = CrashShieldHandler.handleThrowable(error, target)
}
