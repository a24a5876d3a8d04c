/*
 * Connects ad SDK callbacks to the app's ad slots. As a paid-event listener, it takes the shown
 * ad's response info and passes it, with the revenue value and the ad, to an AdRevenueReporter. As
 * a native load listener, it caches the loaded ad in its NativeSlot. It then clears the loading
 * flag and fills any container that was waiting.
 */
package app.adevents

import app.ads.AdRevenueReporter
import app.ads2.NativeSlot
import com.fenrivia.sfs.vpn.api.NoOpAdCallback
import com.fenrivia.sfs.vpn.api.logAdMessage
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Kinds 5 (interstitial), 6 (native) and 8 (app-open) report the paid events of a shown ad through
 * its cached info. Kind 7 receives the native ads that a NativeSlot load returns.
 */
class PaidEventListener private constructor(
    private val kind: Int,
    private val owner: Any,
    private val ad: Any?,
    private val unitId: String
) : OnPaidEventListener, NativeAd.OnNativeAdLoadedListener {

    /**
     * Paid-event form: kind chooses the ad type that ad is cast to.
     */
    constructor(kind: Int, info: AdRevenueReporter, ad: Any) : this(kind, info, ad, "")

    /**
     * Load form: ad stays null, and unitId goes into the cached info and the log line.
     */
    constructor(slot: NativeSlot, kind: Int, unitId: String) : this(kind, slot, null, unitId)

    override fun onPaidEvent(value: AdValue) {
        val info = owner as AdRevenueReporter
        // Any kind other than 5 or 8, including 6, treats the ad as a NativeAd.
        val responseInfo = when (kind) {
            5 -> (ad as AdManagerInterstitialAd).responseInfo
            8 -> (ad as AppOpenAd).responseInfo
            else -> (ad as NativeAd).responseInfo
        }
        info.reportAdRevenue(value, responseInfo, ad)
    }

    override fun onNativeAdLoaded(ad: NativeAd) {
        val slot = owner as NativeSlot
        // As in the full-screen slots, the ad is cached before loading is cleared.
        slot.cachedInfo = AdRevenueReporter(slot, ad, "nav", unitId)
        slot.loading = false
        logAdMessage("loaded:nav:$unitId:$ad")
        // A container that found no fresh ad waits as the current form; it gets this ad, once.
        val form = slot.pendingContainer
        if (form != null) {
            slot.pendingContainer = null
            slot.showAd(form.container, NoOpAdCallback())
        }
    }
}
