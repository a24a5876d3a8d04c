// Stand-in for FirebaseApp's internals that PersistedInstallation uses (Firebase is not served): context, checkNotDeleted, persistence key.
package appinstance

import android.content.Context

class FirebaseApp(@JvmField val context: Context, private val name: String, private val appId: String) {
    /**
     * Never throws here, unlike FirebaseApp, which throws once the app is deleted.
     */
    fun checkNotDeleted() {
    }

    fun getPersistenceKey(): String = name + "+" + appId
}
