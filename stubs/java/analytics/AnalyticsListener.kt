// Stand-in for Crashlytics' AnalyticsEventReceiver (not served): receives one analytics event.
package analytics

import android.os.Bundle

interface AnalyticsListener {
    fun handleEvent(params: Bundle, name: String)
}
