/*
 * Finishes an AppOpenSlot load. Failure clears the loading flag and logs without retrying. Success
 * caches the ad in a new AdRevenueReporter before clearing the flag. The placement is the ad unit
 * id that AppOpenSlot loaded.
 */
package app.ads2

import app.ads.AdRevenueReporter
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.fenrivia.sfs.vpn.api.logAdMessage

class AppOpenLoadCallback(
    private val slot: AppOpenSlot,
    private val placement: String
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        slot.loading = false
        logAdMessage("loadFailed:open:$placement:${error.message}")
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        val info = AdRevenueReporter(slot, ad, "open", placement)
        slot.cachedInfo = info
        slot.loading = false

        logAdMessage("loaded:open:${ad.adUnitId}:$ad")
    }
}
