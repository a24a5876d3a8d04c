/*
 * Reacts to the full-screen events of a shown interstitial or app-open ad. Each event logs the
 * placement and ad unit and forwards to the caller's InterstitialCallback. It keeps
 * AdManager.fullScreenAdShowing true only from show until dismissal or show failure. The kind
 * given by the slot picks the branch and the cast of ad, so a kind that does not match the ad
 * throws ClassCastException. Interstitial shows also raise AdManager.adCounter and choose which
 * loaders refill, while every app-open event calls AdManager.loadAppOpen.
 */
package app.ads2

import app.ads.AdRevenueReporter
import app.vpn.ui.VpnConfig
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.logAdMessage
import java.util.Random

/**
 * kind 0 means ad is an AdManagerInterstitialAd, as InterstitialSlot passes; any other value
 * treats it as an AppOpenAd, and AppOpenSlot passes 1. info.placement must hold a String, or every
 * handler throws on the cast.
 */
class AdFullScreenCallback(
    private val info: AdRevenueReporter,
    private val ad: Any?,
    private val callback: InterstitialCallback,
    private val kind: Int) : FullScreenContentCallback() {

        override fun onAdDismissedFullScreenContent() {
            when(kind) {
                0 -> {
                    val placement = info.placement as String
                    val interstitialAd = ad as AdManagerInterstitialAd
                    logAdMessage("closeAd:$placement:${interstitialAd.adUnitId}:$interstitialAd")
                    callback.onAdClosed()
                    // The flag is cleared only after the caller's onAdClosed has run, so code
                    // inside that callback still sees a full-screen ad as showing.
                    AdManager.fullScreenAdShowing = false
                }
                else -> {
                    val placement = info.placement as String
                    val appOpenAd = ad as AppOpenAd
                    logAdMessage("closeAd:$placement:${appOpenAd.adUnitId}:$appOpenAd")
                    callback.onAdClosed()
                    AdManager.fullScreenAdShowing = false
                    AdManager.loadAppOpen()
                }
            }
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            when(kind) {
                0 -> {
                    val placement = info.placement as String
                    val interstitialAd = ad as AdManagerInterstitialAd
                    logAdMessage("showAdFailed:$placement:${interstitialAd.adUnitId}:$interstitialAd")
                    callback.onAdFailedToShow()
                    AdManager.fullScreenAdShowing = false
                }
                else -> {
                    val placement = info.placement as String
                    val appOpenAd = ad as AppOpenAd
                    logAdMessage("showAdFailed:$placement:${appOpenAd.adUnitId}:$appOpenAd")
                    callback.onAdFailedToShow()
                    AdManager.fullScreenAdShowing = false
                    AdManager.loadAppOpen()
                }
            }
        }

        override fun onAdShowedFullScreenContent() {
            when(kind) {
                0 -> {
                // The counter rises before it is logged and compared. With VpnConfig.maxAdShows =
                // 3, the first and second shows (counter 1, 2) refill both loaders, and the third
                // (counter 3) falls to the best-slot branch.
                AdManager.adCounter++

                val placement = info.placement as String
                val interstitialAd = ad as AdManagerInterstitialAd
                logAdMessage("showAd:$placement:${interstitialAd.adUnitId}:$interstitialAd:${AdManager.adCounter}")
                callback.onAdShown()
                AdManager.fullScreenAdShowing = true

                // While disconnected and under VpnConfig.maxAdShows shows, both loader slots
                // refill. Otherwise the best slot loads when no ad is ready, or on a coin flip
                // when one is.
                if (!VpnStatus.isConnected() && AdManager.adCounter < VpnConfig.maxAdShows) {
                    AdManager.loader1.loadIfNeeded()
                    AdManager.loader2.loadIfNeeded()
                } else {
                    if (!AdManager.hasReadyAd() || Random().nextBoolean()) {
                        AdManager.loadBestAd()
                    }
                }
            }
            else -> {
            val placement = info.placement as String
            val appOpenAd = ad as AppOpenAd
            logAdMessage("showAd:$placement:${appOpenAd.adUnitId}:$appOpenAd")
            callback.onAdShown()
            AdManager.fullScreenAdShowing = true

            // AdSlot.showAd has already taken this ad out of its slot, so nothing is cached here.
            // loadAppOpen is called on show, on dismissal and on failure alike.
            AdManager.loadAppOpen()
        }
            }
        }

}
