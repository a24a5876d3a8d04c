// Stand-in for the Firebase Remote Config class FirebaseRemoteConfigSettings (the minimum fetch interval).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    /**
     * Only this interval, while Remote Config's settings also carry a fetch timeout.
     */
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        /** Twelve hours unless set. */
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            if (seconds < 0) throw new IllegalArgumentException("negative fetch interval " + seconds);
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
