// Stand-in for firebase-installations' PersistedInstallation (not served): its RegistrationStatus enum, in the library's order.
package com.google.firebase.installations.local;

public class PersistedInstallation {
    public enum RegistrationStatus {
        ATTEMPT_MIGRATION,
        NOT_GENERATED,
        UNREGISTERED,
        REGISTERED,
        REGISTER_ERROR,
    }
}
