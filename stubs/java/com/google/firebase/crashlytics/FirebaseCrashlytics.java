// Stand-in for Firebase Crashlytics (FirebaseCrashlytics.recordException): writes each recorded throwable to android.util.Log, tag "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        // Only logged here, while Crashlytics stores it for upload as a non-fatal.
        Log.w("FirebaseCrashlytics", "recorded non-fatal exception", throwable);
    }
}
