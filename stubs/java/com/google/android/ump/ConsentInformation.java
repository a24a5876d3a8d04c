// Stand-in for the UMP SDK interface ConsentInformation (consent state: the stand-in reports consent obtained).
package com.google.android.ump;

public interface ConsentInformation {
    boolean canRequestAds();

    int getConsentStatus();

    final class ConsentStatus {
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }
}
