// Stand-in for firebase-installations' PersistedInstallationEntry.Builder (not served).
package installation

import com.google.firebase.installations.local.PersistedInstallation.RegistrationStatus

class PersistedInstallationEntryBuilder {
    var firebaseInstallationId: String? = null
    private var registrationStatus = RegistrationStatus.ATTEMPT_MIGRATION
    var authToken: String? = null
    var refreshToken: String? = null
    var tokenCreationEpochInSecs = 0L
    var expiresInSecs = 0L
    var fisError: String? = null

    /**
     * Returns nothing here, so calls cannot chain as on the library's builder.
     */
    fun setRegistrationStatus(status: RegistrationStatus) {
        registrationStatus = status
    }

    fun build() = PersistedInstallationEntry(
        firebaseInstallationId, registrationStatus, authToken, refreshToken, tokenCreationEpochInSecs, expiresInSecs, fisError,
    )
}
