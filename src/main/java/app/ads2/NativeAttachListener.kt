/*
 * Watches a native ad view attach to and detach from a window. The NativeAd constructor sets kind
 * 0: attaching only logs, and detaching the stored NativeAdView unregisters this listener and
 * destroys the ad. So the ad is destroyed the first time its view leaves a window. The Pg/Se
 * constructor sets kind 1: attaching passes the view, the ad and 10 to Pg.J, and detaching does
 * nothing.
 */
package app.ads2

import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.Pg
import com.google.android.gms.internal.ads.Se
import com.fenrivia.sfs.vpn.api.logAdMessage

public class NativeAttachListener: View.OnAttachStateChangeListener {
    private val kind: Int
    private val ad: Any
    private val view: Any

    constructor(nativeAd: NativeAd, view: NativeAdView) {
        kind = 0
        ad = nativeAd
        this.view = view

    }

    constructor(view: Pg, ad: Se) {
        this.kind = 1
        this.view = view
        this.ad = ad
    }

    private fun unusedAttach(view1: View) {

    }

    override fun onViewAttachedToWindow(v: View) {
        when (kind) {

            0 -> {
                val nativeAd = ad as NativeAd
                logAdMessage("attachedToWindow:nav:$nativeAd")
            }
            1 -> {
                (view as Pg).J(v, ad as Se, 10)
            }
        }
    }


    override fun onViewDetachedFromWindow(v: View) {
        when (kind) {

            0 -> {
                val adView = view as NativeAdView

                val nativeAd: NativeAd
                if (v == adView) {
                    adView.removeOnAttachStateChangeListener(this)
                    nativeAd = ad as NativeAd
                    nativeAd.destroy()
                    logAdMessage("detachedFromWindow:nav:$nativeAd")
                }
            }
        }
    }
}
