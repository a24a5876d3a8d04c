/*
 * Loads native ads through an AdLoader and renders them into a caller's ViewGroup. load marks the
 * slot busy and builds a loader with a PaidEventListener as native-ad handler, and
 * NativeAdListener kind 0, which clears the flag on failure. show inflates R.layout.natad, finds
 * five required child views in turn and binds the headline, body, call to action and optional
 * icon. It then replaces the container's children with the ad view, whose NativeAttachListener
 * destroys the ad on detach.
 */
package app.ads2

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ads.AdRevenueReporter
import app.adevents.PaidEventListener
import androidx.viewbinding.ViewBindings
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.internal.BaselineLayout
import com.fenrivia.sfs.vpn.R
import com.fenrivia.sfs.vpn.api.logAdMessage

class NativeSlot : AdSlot() {

    // The container waiting for the next loaded ad (set by AdLifecycleObserver, filled by PaidEventListener).
    var pendingContainer: PendingAdContainer? = null

    override fun load() {
        loading = true
        val request = AdManagerAdRequest.Builder().build()
        val unitId: String? = AdManager.nativeUnitId
        if (TextUtils.isEmpty(unitId)) {

            loading = false


        } else {
            logAdMessage("startLoadAd:nav:${unitId!!}")
            val builder = AdLoader.Builder(AdManager.app, unitId)
            builder.withNativeAdOptions(NativeAdOptions.Builder().build())
                .forNativeAd(PaidEventListener(this, 7, unitId))
                .withAdListener(NativeAdListener(this,0, unitId))
                .build()
                .loadAd(request)
        }
    }

    override fun show(
        container: Any?,
        loadedAd: Any?,
        info: AdRevenueReporter,
        callback: AdCallback) {
        val group = container as ViewGroup
        val nativeAd = loadedAd as NativeAd
        // Revenue for this ad is reported with kind 6 against the same AdRevenueReporter that
        // AdSlot.showAd took from the cache.
        nativeAd.setOnPaidEventListener(PaidEventListener(6, info, nativeAd))
        val inflater = LayoutInflater.from(group.context)
        var drawable: Drawable? = null
        // Inflated with no parent, so nothing is attached until every lookup has succeeded and the
        // view is added to group.
        val root = inflater.inflate(R.layout.natad, null, false)
        // id of the view being looked up, reported if it is missing
        var id = R.id.ads_content
        val body = ViewBindings.findChildViewById(root, R.id.ads_content) as TextView?
        if (body != null) {
            // Each found view moves id to the next lookup, so a null result leaves id naming the
            // missing view. For example, a missing CTA button leaves id at R.id.CTA for the
            // exception.
            id = R.id.CTA
            val cta = ViewBindings.findChildViewById(root, R.id.CTA) as Button?
            if (cta != null) {
                id = R.id.headline
                val headline = ViewBindings.findChildViewById(root, R.id.headline) as TextView?
                if (headline != null) {
                    id = R.id.adicon
                    val adicon = ViewBindings.findChildViewById(root, R.id.adicon) as ImageView?

                    if (adicon != null) {
                        id = R.id.nativeAdLayout
                        val baseline = ViewBindings.findChildViewById(root, R.id.nativeAdLayout) as BaselineLayout?
                        if (baseline != null) {
                            // The layout root itself must be a NativeAdView; otherwise this cast
                            // throws ClassCastException instead of the missing-view error.
                            val adView = root as NativeAdView
                            val headlineText = nativeAd.headline
                            val bodyText = nativeAd.body
                            val nativeAdImage = nativeAd.icon
                            // A null icon leaves drawable null, which hides the icon view and
                            // skips registering it with adView.
                            if (nativeAdImage != null) drawable = nativeAdImage.getDrawable()
                            val callToAction = nativeAd.callToAction
                            headline.setText(headlineText)
                            body.setText(bodyText)
                            cta.setText(callToAction)
                            if (drawable != null) {
                                adicon.setVisibility(View.VISIBLE)
                                adicon.setImageDrawable(drawable)
                                adView.setIconView(adicon)
                            } else adicon.setVisibility(View.GONE)
                            adView.setHeadlineView(headline)
                            adView.setBodyView(body)
                            adView.setCallToActionView(cta)
                            adView.setNativeAd(nativeAd)
                            adView.addOnAttachStateChangeListener(NativeAttachListener(nativeAd, adView))
                            // Removing old children detaches any earlier NativeAdView added here,
                            // and its NativeAttachListener then destroys that ad if it was in a
                            // window.
                            group.removeAllViews()
                            group.addView(adView)

                            return
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns id into its resource
        // name for the message.
        val message = "Missing required view with ID: ${root.getResources().getResourceName(id)}"
        throw NullPointerException(message)
    }
}
