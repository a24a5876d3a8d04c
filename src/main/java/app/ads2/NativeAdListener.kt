/*
 * Routes native ad listener events by kind. Kind 0, used by NativeSlot, logs closes and
 * impressions; on a load failure it clears the owner slot's loading flag, with no retry. Any other
 * kind defers closes and impressions to AdListener and passes So.F1(error) with the placement to
 * the owner's G1.
 */
package app.ads2

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.internal.ads.So
import com.fenrivia.sfs.vpn.api.logAdMessage

class NativeAdListener(val owner: Any,val kind: Int, val placement: String):AdListener() {
    override fun onAdClosed() {
        when(kind) {

            0 -> {
                logAdMessage("closeAd:nav:$placement")
            }
            else -> {
                super.onAdClosed()
            }
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {

        when(kind) {

            0 -> {
                val slot = owner as NativeSlot
                slot.loading= false
                logAdMessage("loadFailed:nav:$placement:${error.message}")
            }
            else -> {
                val F1 = So.F1(error)
                val sender = owner as So
                sender.G1(F1, placement)
            }
        }
    }

    override fun onAdImpression() {
        when(kind) {

            0 -> {
                logAdMessage("adImpression:nav:$placement")
            }

            else -> {
                super.onAdImpression()
            }
        }
    }
}
