package app.vpn.ui

import com.google.android.gms.ads.MobileAds
import com.fenrivia.sfs.vpn.SplashActivity
import com.fenrivia.sfs.vpn.api.VPNApp
import kotlinx.coroutines.delay

suspend fun splashAdsInitCoroutine(activity: SplashActivity) {
    // Ads are initialized only when the app is not in the foreground, after a 500 ms delay.
    if (!VPNApp.isForeground) {
        delay(500)
        MobileAds.initialize(activity.application, AdInitListener())
    }
}
