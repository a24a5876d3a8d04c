/*
 * Fetches the UMP ConsentInformation for the given application at construction. The companion
 * keeps a volatile nullable instance field and a factory lambda that builds a new ConsentManager.
 */
package app.ads2

import android.app.Application
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

class ConsentManager(application: Application) {

    companion object {
        @Volatile
        private var instance: ConsentManager? = null
        private val factory = { app: Application -> ConsentManager(app) }
    }

    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(application)
}
