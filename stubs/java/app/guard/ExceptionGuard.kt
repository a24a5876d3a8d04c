// Stand-in for Facebook's CrashShieldHandler under the name the merged code uses: hands on to the public one.
package app.guard

import com.facebook.internal.instrument.crashshield.CrashShieldHandler

object ExceptionGuard {
    fun isCrashing(target: Any): Boolean = CrashShieldHandler.isObjectCrashing(target)

    fun handle(target: Any, error: Throwable) = CrashShieldHandler.handleThrowable(error, target)
}
