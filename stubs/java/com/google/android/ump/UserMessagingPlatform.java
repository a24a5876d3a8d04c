// Stand-in for the UMP SDK class UserMessagingPlatform (no consent service: consent counts as obtained).
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    private static final ConsentInformation OBTAINED = new ConsentInformation() {
        @Override
        public boolean canRequestAds() {
            return true;
        }

        @Override
        public int getConsentStatus() {
            return ConsentStatus.OBTAINED;
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        // Fixed as consent obtained and ads allowed, while UMP reports the stored state.
        return OBTAINED;
    }
}
