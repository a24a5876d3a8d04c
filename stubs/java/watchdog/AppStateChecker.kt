// Stand-in for the Facebook SDK's ANR watchdog check (internal).
package watchdog

import android.app.ActivityManager

object AppStateChecker {
    fun check(activityManager: ActivityManager) {
    }
}
