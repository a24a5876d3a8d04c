// Stand-in for AnalyticsConnector.logEvent (firebase-measurement-connector, not served), in the merged code's argument order.
package app.measurement

import android.os.Bundle

interface EventLogger {
    fun logEvent(origin: String, params: Bundle, name: String)
}
