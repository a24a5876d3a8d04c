// Stand-in for Crashlytics' AnalyticsEventReceiver (not served): receives one analytics event.
package analytics

import android.os.Bundle

interface AnalyticsEventReceiver {
    fun onEvent(params: Bundle, name: String)
}
