/*
 * Reacts to the privacy notice dialog closing. It logs an ignore event unless the shared accept
 * flag was set, and then always launches markPrivacyNoticeClosed, which sets firstStartPref to
 * false.
 */
package app.vpn.ui

import android.content.DialogInterface
import android.os.Bundle
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

/**
 * accept is only read here, and its value at dismiss time decides whether the ignore event is
 * logged.
 */
class PrivacyNoticeDismissListener(
    private val accept: AtomicBoolean,
    private val activity: HomeActivity,
    private val dataStore: DataStore<Preferences>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {
        // The ignore event is logged only when the dialog closes without accept set.
        if (!accept.get()) {
            logAnalyticsEvent(Bundle(), "user_home_ignore_privacy_terms")
        }

        // Runs on IO so the DataStore write stays off the main thread. It runs on every dismiss,
        // accepted or not.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // The launch uses the activity's lifecycleScope, so the write is dropped if the
            // activity is destroyed first.
            markPrivacyNoticeClosed(dataStore, activity)
        }
    }
}
