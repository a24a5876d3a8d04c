package app.vpn.ui

import com.google.android.gms.ads.MobileAds
import com.fenrivia.sfs.vpn.SplashActivity
import com.fenrivia.sfs.vpn.api.VPNApp
import kotlinx.coroutines.delay

suspend fun splashAdsInitCoroutine(activity: SplashActivity) {
    // Ads are initialized once (AdInitListener sets the flag), after a 500 ms delay.
    if (!VPNApp.adsInitialized) {
        delay(500)
        MobileAds.initialize(activity.application, AdInitListener())
    }
}
