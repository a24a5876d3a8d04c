/*
 * Maps each emitted Preferences snapshot to one Boolean-or-null preference value and forwards it
 * downstream, with flagIndex choosing which of three activity keys to read.
 */
package app.vpn.ui

import androidx.datastore.preferences.core.Preferences
import com.fenrivia.sfs.vpn.HomeActivity
import kotlinx.coroutines.flow.FlowCollector

internal class HomeFlagCollector(private val downstream: FlowCollector<Any?>, private val activity: HomeActivity, private val flagIndex: Int) :
    FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // Ids 0 and 1 select the guide preferences; any other flagIndex reads firstStartPref.
    val key =
        when (flagIndex) {
          0 -> activity.homeServerGuidePref
          1 -> activity.showGuidePref
          else -> activity.firstStartPref
        }
    // The value must be Preferences; a missing key forwards null.
    downstream.emit((value as Preferences)[key])
  }
}
