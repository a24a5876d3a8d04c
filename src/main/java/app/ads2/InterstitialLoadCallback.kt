/*
 * Completes an InterstitialSlot load that began at startTime (elapsedRealtime). Both outcomes
 * clear the slot's loading flag, write a log line and send an analytics event. The event carries
 * VPN state, server, unit id, loader name and elapsed load time. Success caches the ad in the slot
 * as a new AdRevenueReporter; failure retries through loadIfNeeded while retryCount is above zero.
 */
package app.ads2

import android.os.SystemClock
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import app.ads.AdRevenueReporter
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.logAdMessage
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent
import androidx.core.os.bundleOf

class InterstitialLoadCallback(
    private val slot: InterstitialSlot,
    private val placement: String,
    private val startTime: Long
) : AdManagerInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        slot.loading = false
        logAdMessage("loadFailed:int:$placement:${error.message},${slot.loaderName()}")
        // The server is the last VPN host when connected, or "" if none is recorded, and
        // "localhost" when not connected.
        val server: String = if (VpnStatus.isConnected()) VpnStatus.lastServerHost ?: "" else "localhost"
        logAnalyticsEvent(bundleOf(
            "state" to VpnStatus.status.name,
            "error" to error.message,
            "server" to server,
            "ad_id" to slot.adUnitId(),
            "placement" to slot.loaderName(),
            "load_time" to (SystemClock.elapsedRealtime() - startTime)),
            "user_load_int_ad_fail")
        // From the default retryCount of 3, failures run it 3→2→1→0, giving three retries before
        // this branch stops. loading was cleared above, so loadIfNeeded is not blocked by the
        // failed attempt.
        if (slot.retryCount > 0) {
            slot.retryCount--
            logAdMessage("loadFailed:int:$placement:retry~${slot.retryCount}")

            slot.loadIfNeeded()
        }
    }

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        slot.cachedInfo = AdRevenueReporter(slot, ad, "int", placement)

        slot.loading = false
        logAdMessage("loaded:int:${ad.adUnitId}:$ad,${slot.loaderName()}")
        val server: String = if (VpnStatus.isConnected()) VpnStatus.lastServerHost ?: "" else "localhost"
        logAnalyticsEvent(bundleOf(
            "state" to VpnStatus.status.name,
            "server" to server,
            "ad_id" to slot.adUnitId(),
            "placement" to slot.loaderName(),
            "load_time" to (SystemClock.elapsedRealtime() - startTime)),
            "user_load_int_ad_success")

    }
}
