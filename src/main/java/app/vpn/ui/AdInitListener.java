/*
 * Listens for Mobile Ads SDK initialization and sets the shared VPNApp.adsInitialized flag when it
 * completes.
 */
package app.vpn.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.fenrivia.sfs.vpn.api.VPNApp;

public final class AdInitListener implements OnInitializationCompleteListener {
    public AdInitListener() {
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        // The status argument is not inspected, so the flag is set whatever each adapter reported.
        VPNApp.adsInitialized = true;
    }
}
