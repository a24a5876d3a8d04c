// Stand-in for the AdMob SDK interface InitializationStatus (handed to the start-up listener).
package com.google.android.gms.ads.initialization;

/**
 * The real interface declares getAdapterStatusMap; this one declares nothing.
 */
public interface InitializationStatus {
}
