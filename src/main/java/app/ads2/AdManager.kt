/*
 * Holds shared ad state and coordinates five lazily created slots: three interstitial slots, one
 * app-open slot and one native slot, each built by AdSlotFactory on first access. The load methods
 * do nothing until VPNApp.adsInitialized is true. Within that gate, refreshAds picks which
 * interstitial slots to load from the VPN connection state and adCounter. showInterstitial and
 * showAppOpen check fullScreenAdShowing, slot freshness and activity state. Each then either shows
 * one ad and returns true, or calls callback.onAdFailed, starts a reload and returns false. This
 * object reads fullScreenAdShowing and adCounter but never writes them.
 */
package app.ads2

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import app.vpn.ui.VpnConfig
import androidx.core.os.bundleOf
import com.fenrivia.sfs.vpn.api.NoOpAdCallback
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.isAtLeastStarted
import com.fenrivia.sfs.vpn.api.logAdMessage
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent

object AdManager {

    val app: VPNApp get() = VPNApp.instance
    var appOpenUnitId: String = ""
    var nativeUnitId: String = ""
    var loader1UnitId: String = ""
    var loader2UnitId: String = ""
    var bestUnitId: String = ""
    var fullScreenAdShowing = false
    var adCounter = 0

    /**
     * Each holder creates its slot only on the first read of the matching property below. The cast
     * throws ClassCastException at that moment if the factory returns a different slot type.
     */
    private val loader1Holder = lazy { AdSlotFactory.loader1Slot() as InterstitialSlot }
    private val loader2Holder = lazy { AdSlotFactory.loader2Slot() as InterstitialSlot }
    private val bestLoaderHolder = lazy { AdSlotFactory.bestSlot() as InterstitialSlot }
    /**
     * No delegated property is declared for this holder, so the code below reaches the app-open
     * slot through appOpenHolder.value, which builds the slot on first use.
     */
    private val appOpenHolder = lazy { AdSlotFactory.appOpenSlot() as AppOpenSlot }
    private val nativeHolder = lazy { AdSlotFactory.nativeSlot() as NativeSlot }


    val loader1 by loader1Holder
    val loader2 by loader2Holder
    val bestLoader by bestLoaderHolder


    val nativeLoader by nativeHolder
    val adFormNames = mapOf("open" to "open", "nav" to "native", "int" to "interstitial")


    /**
     * True when any interstitial slot holds a fresh ad; the app-open and native slots are not
     * counted.
     */
    val hasReadyAd: Boolean
        get() = loader1.isFresh()
                || loader2.isFresh()
                || bestLoader.isFresh()

    /**
     * Returns the same value as the hasReadyAd property, recomputed from the three interstitial
     * slots on each call.
     */
    fun hasReadyAd() = hasReadyAd


    fun loadBestAd() {
        if (VPNApp.adsInitialized) {
            bestLoader.loadIfNeeded()
        }
    }


    /**
     * Example: disconnected with adCounter 2 and maxAdShows 3 loads loader1 and loader2;
     * disconnected with adCounter 3 loads nothing; connected with a fresh loader1 ad loads
     * nothing, because hasReadyAd is already true.
     */
    fun refreshAds() {
        if (VPNApp.adsInitialized) {
            // While disconnected, both primary slots load until adCounter reaches
            // VpnConfig.maxAdShows; once connected, only the best slot loads, and only when no
            // interstitial is cached.
            if (!VpnStatus.isConnected() && adCounter < VpnConfig.maxAdShows) {
                loader1.loadIfNeeded()
                loader2.loadIfNeeded()
            } else if (VpnStatus.isConnected() && !hasReadyAd) {
                loadBestAd()
            }
        }
    }

    fun loadNative() {
        if (VPNApp.adsInitialized) {
            nativeLoader.loadIfNeeded()
        }
    }

    fun loadAppOpen() {
        if (VPNApp.adsInitialized) {
            appOpenHolder.value.loadIfNeeded()
        }
    }

    /**
     * Shows only an already fresh native ad and never starts a load.
     */
    fun showNative(container: ViewGroup) {
        if (nativeLoader.isFresh()) {
            nativeLoader.showAd(container, NoOpAdCallback())
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showInterstitial(activity: ComponentActivity,
        callback: AdCallback,
        evenIfNotStarted: Boolean = false
    ): Boolean {
        var success = false
        // The event is logged before any check, so failed attempts are recorded too, with
        // ad_cached taken from hasReadyAd at that moment.
        logAnalyticsEvent(
            bundleOf(
                "state" to VpnStatus.status.name,
                "name" to activity.javaClass.simpleName,
                "ad_cached" to hasReadyAd
            ), "user_trigger_show_int_ad"
        )


        // VpnConfig.adLoadRetries is written into every interstitial slot's retryCount on each show
        // attempt.
        val loadRetries = VpnConfig.adLoadRetries
        bestLoader.retryCount = loadRetries
        loader1.retryCount = loadRetries
        loader2.retryCount = loadRetries
        // A flagged full-screen ad blocks the show even when slots are fresh.
        val canShow = (!fullScreenAdShowing &&
                (bestLoader.isFresh()
                        || loader1.isFresh()
                        || loader2.isFresh()))
        // evenIfNotStarted lets a caller show even when the activity is not at least started.
        if (canShow && (activity.isAtLeastStarted() || evenIfNotStarted)) {
            success = true
            // linkedMapOf keeps insertion order, so the loop below checks loader1, then loader2,
            // then bestLoader.
            val slotsByIndex = linkedMapOf(
                1 to loader1,
                2 to loader2,
                3 to bestLoader
            )

            // A ready slot whose cached info holds a non-empty value is preferred
            for (slot in slotsByIndex.values) {
                if (slot.isFresh() && slot.isFresh()) {
                    val cachedInfo = slot.cachedInfo
                    if (cachedInfo != null) {
                        // The cast to String? throws ClassCastException if server holds a
                        // non-string value.
                        val loadServer = cachedInfo.server as String?
                        if (loadServer != null && loadServer.length > 0) {
                            slot.showAd(activity, callback)
                            logAdMessage("show int ad form:" + slot.loaderName())
                            return success
                        }
                    }
                }
            }
            // Reached when no fresh slot has a non-empty server value; key 3 is bestLoader.
            // Example: loader1 fresh with an empty server and bestLoader fresh results in
            // bestLoader being shown.
            val lastSlot = slotsByIndex[3]
            if (lastSlot != null && lastSlot.isFresh()) {
                lastSlot.showAd(activity, callback)
                logAdMessage("show int ad form:" + lastSlot.loaderName())
                return success
            }
            if (bestLoader.isFresh()) {
                logAdMessage("show int ad form:best")
                bestLoader.showAd(activity, callback)
            } else if (loader1.isFresh()) {
                logAdMessage("show int ad form:loader1")
                loader1.showAd(activity, callback)
            } else {
                logAdMessage("show int ad form:loader2")
                loader2.showAd(activity, callback)
            }
        } else {
            // The caller is notified before any reload starts. When connected, only the best slot
            // is asked to load; otherwise refreshAds may load loader1 and loader2, subject to
            // adCounter.
            callback.onAdFailed()
            if (VpnStatus.isConnected()) {
                loadBestAd()
            } else {
                refreshAds()
            }
        }
        return success
    }

    @JvmStatic
    fun showAppOpen(activity: ComponentActivity,
        callback: AdCallback,
        evenIfNotStarted: Boolean

    ): Boolean {
        var success = false
        if (!fullScreenAdShowing) {
            val slot = appOpenHolder.value
            if (slot.isFresh() && (activity.isAtLeastStarted() || evenIfNotStarted)) {
                success = true
                slot.showAd(activity, callback)
                return success
            }
        }
        callback.onAdFailed()
        loadAppOpen()
        return success
    }


}
