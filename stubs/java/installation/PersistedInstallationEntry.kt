// Stand-in for firebase-installations' PersistedInstallationEntry (not served): the stored installation fields.
package installation

import com.google.firebase.installations.local.PersistedInstallation.RegistrationStatus

class PersistedInstallationEntry(
    val firebaseInstallationId: String?,
    val registrationStatus: RegistrationStatus,
    val authToken: String?,
    val refreshToken: String?,
    val tokenCreationEpochInSecs: Long,
    val expiresInSecs: Long,
    val fisError: String?,
)
