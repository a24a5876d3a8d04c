/*
 * Robolectric tests that open real screens, press back, show ads through AdManager and read what
 * the analytics SDKs logged. They then check the freshness, single-use, refill and show-limit
 * rules behind those ads. AdManager's slots and counter, VpnConfig and the VPNApp flags are
 * process-wide. setUp therefore pins the config after the app's own fetch, and reset clears ad
 * state both before and after every test. Outcomes records callbacks in order, and backAdShown
 * detects a back ad by the show counter rising.
 */
package com.fenrivia.sfs.vpn

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads.AdRevenueReporter
import app.ads2.AdCallback
import app.ads2.AdManager
import app.vpn.ui.AdInitListener
import app.vpn.ui.BaseVpnActivity
import app.vpn.ui.VpnConfig
import com.fenrivia.sfs.vpn.api.AppLifecycleObserver
import com.fenrivia.sfs.vpn.api.ConnectionStatus
import com.fenrivia.sfs.vpn.api.InstallReferrerCoroutine
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAdView
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** Back navigation, ads and analytics, then the ad rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * A getter, so each use reads the loaders AdManager holds at that moment.
     */
    private val slots get() = listOf(AdManager.loader1, AdManager.loader2, AdManager.bestLoader, AdManager.nativeLoader)

    /** What the stand-in logging under [tag] was told. */
    private fun loggedMessages(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /** The outcomes an ad call reported, in order. */
    private class Outcomes : AdCallback {
        /**
         * A full show yields shown then closed; a slot with nothing to show yields failed alone.
         */
        val reported = mutableListOf<String>()
        override fun onAdFailed() { reported += "failed" }
        override fun onAdFailedToShow() { reported += "skipped" }
        override fun onAdShown() { reported += "shown" }
        override fun onAdClosed() { reported += "closed" }
    }

    @Before
    fun setUp() {
        Host.setUp()
        // The app start's own remote config lands first, so the values set here stay.
        val fetched = VpnConfig.lastFetchTime
        VpnConfig.lastFetchTime = 0
        if (!Host.await(3000) { VpnConfig.lastFetchTime != 0L }) VpnConfig.lastFetchTime = fetched
        // Back-ad chances start at zero, so no back ad appears unless a test raises them; six
        // shows is the limit the refill test counts against.
        VpnConfig.homeBackAdPercent = 0
        VpnConfig.rolloutPercentA = 0
        VpnConfig.maxAdShows = 6
        // Every test starts disconnected, and this level appears in the analytics state string
        // checked later.
        VpnStatus.status = ConnectionStatus.LEVEL_NOT_CONNECTED
        VPNApp.allowCountry = true
        // reset runs here too, so ad state left from app start or an earlier test is cleared
        // first.
        reset()
    }

    @After
    fun reset() {
        // Pending work runs first, then each slot loses both its cached ad and its loading flag.
        Host.idle(500)
        slots.forEach { it.cachedInfo = null; it.loading = false }
        AdManager.adCounter = 0
        AdManager.fullScreenAdShowing = false
        VPNApp.adsInitialized = false
    }

    /** As the splash does: the SDK initialised, then the refill of both interstitial slots while disconnected. */
    private fun loadInterstitials() {
        // The SDK is initialised before refreshAds; the second test shows that a refresh without
        // it leaves no ad.
        MobileAds.initialize(Host.app, AdInitListener())
        Host.idle(100)
        AdManager.refreshAds()
        Host.idle(100)
    }

    /**
     * setup() takes the activity through create, start and resume, so it is visible and resumed.
     */
    private inline fun <reified T : Activity> open(intent: Intent? = null) =
        Robolectric.buildActivity(T::class.java, intent).setup()

    private fun back(activity: androidx.activity.ComponentActivity) {
        // The dispatcher runs the screen's registered back callbacks, just as a system back press
        // does.
        activity.onBackPressedDispatcher.onBackPressed()
        Host.idle(100)
    }

    /**
     * finish without setResult leaves RESULT_CANCELED, so this means a plain close.
     */
    private fun closedCancelled(activity: Activity) =
        activity.isFinishing && shadowOf(activity).resultCode == Activity.RESULT_CANCELED

    @Test
    fun backClosesTheScreenButNotWhileBusy() {
        // Settings' toolbar back, no back ad due: the screen closes
        val settings = open<SettingsActivity>().get()
        settings.findViewById<ViewGroup>(R.id.backButton)!!.performClick()
        assertTrue(closedCancelled(settings))

        // Home while connecting keeps the user with its message; once settled, back closes it
        val home = open<HomeActivity>().get()
        // Unsettled mimics a connection in progress.
        home.stateSettled = false
        back(home)
        assertEquals("Please do not leave the current page while trying to connect to the vpn!", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.stateSettled = true
        back(home)
        assertTrue(closedCancelled(home))

        // The speed test's loading screen keeps the user too
        val loading = open<SpeedLoadingActivity>().get()
        back(loading)
        assertEquals("Please wait a moment, the process will be completed soon!", ShadowToast.getTextOfLatestToast())
        assertFalse(loading.isFinishing)
    }

    @Test
    fun adsLoadOnceInitialisedShowCountRefillAndFillTheReport() {
        // No SDK initialisation yet, so this refresh loads nothing.
        AdManager.refreshAds()
        Host.idle(100)
        assertFalse(AdManager.hasReadyAd())
        loadInterstitials()
        assertTrue(AdManager.loader1.isFresh() && AdManager.loader2.isFresh())

        // An interstitial on a screen's call: shown, closed, counted, its slot refilled, revenue reported
        val settings = open<SettingsActivity>()
        val outcomes = Outcomes()
        assertTrue(AdManager.showInterstitial(settings.get(), outcomes))
        Host.idle(100)
        assertEquals(listOf("shown", "closed"), outcomes.reported)
        // Only the interstitial raised the counter; the app-open show below leaves it at one.
        assertEquals(1, AdManager.adCounter)
        assertTrue(AdManager.loader1.isFresh() && AdManager.loader2.isFresh())
        // single means exactly one revenue line so far, for slot one's unit under placement int.
        assertTrue(loggedMessages("AppsFlyer").single { "ad revenue" in it }.endsWith(
            "{ad_type=interstitial, ad_unit=standin/interstitial-1, placement=int}"))

        // Back in the foreground (the process lifecycle's start): the app-open ad, not an interstitial
        AdManager.loadAppOpen()
        // The screen is stopped and restarted, and the observer's onStart is called directly with
        // the process owner, as on a return to the foreground.
        settings.pause().stop()
        Host.idle(1000)
        settings.start()
        AppLifecycleObserver(Host.app as VPNApp).onStart(ProcessLifecycleOwner.get())
        settings.resume()
        Host.idle(100)
        assertTrue(loggedMessages("AppsFlyer").any { "ad_type=open, ad_unit=standin/app-open" in it })
        assertEquals(1, AdManager.adCounter)

        // The failure report's native ad, loaded for it and shown in its card
        val report = open<ConnectResultActivity>(Intent(Host.app, ConnectResultActivity::class.java).putExtra("RESULT", false)).get()
        Host.idle(200)
        // The card's first child is the NativeAdView the ad was rendered into.
        assertTrue(report.findViewById<ViewGroup>(R.id.nativeAd)!!.getChildAt(0) is NativeAdView)
        assertTrue(Host.texts(report).contains("Stand-in ad"))
        assertTrue(loggedMessages("AppsFlyer").any { "ad_type=native, ad_unit=standin/native" in it })
    }

    @Test
    fun analyticsEventsRevenueAndInstallReferrerReachTheirServices() {
        // The Play Store's referrer service, reached through the real Install Referrer client
        val packages = shadowOf(Host.app.packageManager)
        // A Play Store package, its referrer service and its intent filter are registered so the
        // Install Referrer client can bind. The stub answers with a referrer that embeds the
        // package it was asked about.
        packages.installPackage(PackageInfo().apply { packageName = "com.android.vending"; @Suppress("DEPRECATION") versionCode = 83000000 })
        val service = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        packages.addServiceIfNotPresent(service)
        packages.addIntentFilterForService(service, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        shadowOf(Host.app).setComponentNameAndServiceForBindService(service, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle) = bundleOf("install_referrer" to "utm_source=test&for=${request.getString("package_name")}")
        })
        // Runs the referrer fetch on GlobalScope; the idle lets it finish before the revenue event
        // below needs the referrer.
        InstallReferrerCoroutine(Host.app as VPNApp, null).invoke(GlobalScope, null)
        Host.idle(100)

        // A screen entered and left: Firebase gets both events with their parameters
        back(open<SettingsActivity>().get())
        // Both events carry the same state; ad_cached is false because this test loads no ad.
        val state = "ad_cached=false, name=SettingsActivity, state=LEVEL_NOT_CONNECTED"
        assertTrue(loggedMessages("FirebaseAnalytics").containsAll(listOf(
            "Logging event: user_screen_enter {$state}", "Logging event: user_on_back_pressed {$state}")))

        // An ad's paid event: AppsFlyer gets the revenue and the revenue event with the referrer
        AdRevenueReporter(AdManager.loader1, null, "int", "unit-1").reportAdRevenue(AdValue("EUR", 1_250_000), null, null)
        val appsFlyer = loggedMessages("AppsFlyer")
        assertTrue(appsFlyer.toString(), appsFlyer.contains("ad revenue {monetizationNetwork=, mediationNetwork=googleadmob, " +
            "currency=EUR, revenue=1.25} {ad_type=interstitial, ad_unit=unit-1, placement=int}"))
        // fb_referer is the Base64 of the referrer the stub returned for this app's package, so
        // the event carries the referrer fetched above.
        val referrer = Base64.getEncoder().encodeToString("utm_source=test&for=com.fenrivia.sfs.vpn".toByteArray())
        assertTrue(appsFlyer.toString(), appsFlyer.contains("event af_admob_revenue {ad_type=interstitial, ad_unit=unit-1, " +
            "event_revenue=1.25, event_revenue_currency=EUR, fb_referer=$referrer, mediation_network=googleadmob, " +
            "monetization_network=, placement=int}"))
    }

    @Test
    fun adSlotIsFreshForFiftyMinutesAndShowsItsAdOnce() {
        loadInterstitials()
        val slot = AdManager.loader1
        val activity = open<SettingsActivity>().get()
        // An age of 2,995,000 ms, five seconds short of 50 minutes, is still fresh.
        slot.cachedInfo!!.createdAt = System.currentTimeMillis() - 50 * 60_000 + 5_000
        assertTrue(slot.isFresh())
        val first = Outcomes()
        slot.showAd(activity, first)
        val second = Outcomes()
        // This runs before idling, so the first show has already taken the ad and this one fails.
        slot.showAd(activity, second)
        Host.idle(100)
        assertEquals(listOf("shown", "closed"), first.reported)
        assertEquals(listOf("failed"), second.reported)

        // At 50 minutes the ad is stale: not shown, dropped, and the next refill loads a new one
        AdManager.loader2.cachedInfo!!.createdAt = System.currentTimeMillis() - 50 * 60_000
        assertFalse(AdManager.loader2.isFresh())
        val stale = Outcomes()
        AdManager.loader2.showAd(activity, stale)
        assertEquals(listOf("failed"), stale.reported)
        // A stale show drops the cached ad, leaving the slot empty for the refill.
        assertEquals(null, AdManager.loader2.cachedInfo)
        AdManager.refreshAds()
        Host.idle(100)
        assertTrue(AdManager.loader2.isFresh())
    }

    @Test
    fun interstitialRefillStopsAtTheShowLimit() {
        MobileAds.initialize(Host.app, AdInitListener())
        Host.idle(100)
        // At maxAdShows, 6 here, the refill loads nothing; one below, at 5, both slots fill.
        AdManager.adCounter = VpnConfig.maxAdShows
        AdManager.refreshAds()
        Host.idle(100)
        assertFalse(AdManager.hasReadyAd())
        AdManager.adCounter = VpnConfig.maxAdShows - 1
        AdManager.refreshAds()
        Host.idle(100)
        assertTrue(AdManager.loader1.isFresh() && AdManager.loader2.isFresh())
    }

    /** Back on a fresh [T] with an ad ready: whether the back ad was shown; the screen closes either way. */
    private inline fun <reified T : BaseVpnActivity<*>> backAdShown(): Boolean {
        // A back ad counts as shown when adCounter rose during the back press.
        val shows = AdManager.adCounter
        val activity = open<T>().get()
        back(activity)
        assertTrue(closedCancelled(activity))
        return AdManager.adCounter > shows
    }

    @Test
    fun backAdFollowsItsChanceAndShowLimit() {
        loadInterstitials()
        // Settings: chance rolloutPercentA, at most 3 shows
        VpnConfig.rolloutPercentA = 0
        assertFalse(backAdShown<SettingsActivity>())
        VpnConfig.rolloutPercentA = 100
        assertTrue(backAdShown<SettingsActivity>())
        AdManager.adCounter = 3
        assertFalse(backAdShown<SettingsActivity>())
        // Home: chance homeBackAdPercent, at most 4 shows
        AdManager.adCounter = 0
        // rolloutPercentA is still 100, yet Home shows nothing at homeBackAdPercent 0, so Home
        // uses only its own chance; a counter of 4 blocks it.
        assertFalse(backAdShown<HomeActivity>())
        VpnConfig.homeBackAdPercent = 100
        assertTrue(backAdShown<HomeActivity>())
        AdManager.adCounter = 4
        assertFalse(backAdShown<HomeActivity>())
    }
}
