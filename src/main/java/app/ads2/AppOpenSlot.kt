/*
 * Loads and shows app-open ads for AdSlot. load marks the slot busy, then clears the flag at once
 * when AdManager.appOpenUnitId is empty, or starts an SDK load whose AppOpenLoadCallback clears it
 * later. show expects a ComponentActivity and an AppOpenAd, attaches the revenue and full-screen
 * callbacks, then shows the ad.
 */
package app.ads2

import android.text.TextUtils
import androidx.activity.ComponentActivity
import app.ads.AdRevenueReporter
import app.adevents.PaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.fenrivia.sfs.vpn.api.logAdMessage

/**
 * Holds one app-open ad loaded from appOpenUnitId and shown full screen on a ComponentActivity.
 */
class AppOpenSlot : AdSlot() {

    override fun load() {
        loading = true
        val request = AdManagerAdRequest.Builder().build()


        val unitId: String? = AdManager.appOpenUnitId
        if (TextUtils.isEmpty(unitId)) {

            loading = false

        } else {
            logAdMessage("startLoadAd:open:${unitId!!}:")

            AppOpenAd.load(AdManager.app, unitId, request,
                AppOpenLoadCallback(this, unitId))
        }
    }

    override fun show(
        component: Any?,
        ad: Any?,
        info: AdRevenueReporter,
        callback: AdCallback) {
        val activity = component as ComponentActivity
        val appOpenAd = ad as AppOpenAd
       appOpenAd.onPaidEventListener = PaidEventListener(8, info, appOpenAd)
        // Kind 1 selects the app-open branch of AdFullScreenCallback, which casts the ad back to
        // AppOpenAd and calls loadAppOpen on every event.
        appOpenAd.fullScreenContentCallback = AdFullScreenCallback(info, appOpenAd, callback, 1)
        appOpenAd.show(activity)
    }

}
