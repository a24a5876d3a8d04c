/*
 * Loads and shows interstitials for one of three ad unit ids chosen by loaderType. load marks the
 * slot busy and records the start time for the load_time metric. It then hands the SDK an
 * InterstitialLoadCallback that clears the flag and caches the ad. An empty unit id only clears
 * the flag, so nothing is requested. show expects a ComponentActivity and an
 * AdManagerInterstitialAd.
 */
package app.ads2

import android.os.SystemClock
import android.text.TextUtils
import androidx.activity.ComponentActivity
import app.ads.AdRevenueReporter
import app.adevents.PaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.fenrivia.sfs.vpn.api.logAdMessage

/**
 * loaderType 1 and 2 pick loader1UnitId and loader2UnitId. Any other value uses bestUnitId and is logged as
 * "best".
 */
class InterstitialSlot(private val loaderType: Int) : AdSlot() {

    override fun load() {
        loading = true
        val request = AdManagerAdRequest.Builder().build()
        val unitId: String? = adUnitId()
        if (TextUtils.isEmpty(unitId)) {
            loading = false

        } else {

            // elapsedRealtime is monotonic, so the load_time reported by the callback is not
            // skewed by wall-clock changes.
            val startTime = SystemClock.elapsedRealtime()
            logAdMessage("startLoadAd:int:$unitId:${loaderName()}")
            AdManagerInterstitialAd.load(AdManager.app, unitId!!, request,
                InterstitialLoadCallback(this, unitId, startTime))
        }
    }

    fun adUnitId(): String = when (loaderType) {
        1 -> AdManager.loader1UnitId
        2 -> AdManager.loader2UnitId
        else -> AdManager.bestUnitId
    }

    fun loaderName(): String = when (loaderType) {
        1 -> "loader1"
        2 -> "loader2"
        else -> "best"
    }

    override fun show(
        component: Any?,
        ad: Any?,
        info: AdRevenueReporter,
        callback: AdCallback) {
        val activity = component as ComponentActivity
        val interstitialAd = ad as AdManagerInterstitialAd
        interstitialAd.onPaidEventListener = PaidEventListener(5, info, interstitialAd)
        // Kind 0 makes AdFullScreenCallback take its interstitial branch, which counts shows and
        // refills loaders.
        interstitialAd.fullScreenContentCallback = AdFullScreenCallback(info, interstitialAd, callback, 0)
        interstitialAd.show(activity)
    }
}
