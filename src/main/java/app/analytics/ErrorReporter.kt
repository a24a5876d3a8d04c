/*
 * One-call wrapper over the Crashlytics singleton; the app keeps running after a capture.
 */
package app.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

// Crash capture for the ad revenue report: the throwable goes to Crashlytics as a non-fatal.
object ErrorReporter {
    fun capture(error: Throwable) = FirebaseCrashlytics.getInstance().recordException(error)
}
