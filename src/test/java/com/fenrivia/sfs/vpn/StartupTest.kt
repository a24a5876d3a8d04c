/*
 * Robolectric tests drive the app's start-up path: process start, the splash screen, Home's
 * privacy terms dialog, the country block and the remote config that fills settings, ad unit ids
 * and the saved server list. All tests share one application object through Host, and static state
 * in VPNApp, VpnConfig, AdManager and ServerRepository. So each test first resets the fields it
 * reads, then waits with Host.await for work that the app, or apps built by earlier tests,
 * started. Results are read back from Robolectric's shadow log, the latest showing dialog and the
 * server DataStore.
 */
package com.fenrivia.sfs.vpn

import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ads2.AdManager
import app.vpn.ui.ServerRepository
import app.vpn.ui.VpnConfig
import com.fenrivia.sfs.vpn.api.CountryCheck
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.PrefKeys
import com.fenrivia.sfs.vpn.api.dataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.security.Permission

/** App start-up, splash, privacy terms, country block, remote config. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    /**
     * savedServerNames is compared to this list with equals, so the order of names matters as well
     * as the names.
     */
    private val standInServers =
        listOf("United States 1", "United States 2", "United Kingdom", "Germany", "Japan", "Singapore")

    /** The names in the list the app saved (written in order, unlike the listed copy). */
    private fun savedServerNames() = runBlocking {
        // Reads the raw list entry from the server DataStore, parses it and maps the first part of
        // the result to aliases. runBlocking lets this run inside Host.await's polling lambda.
        ServerRepository.parseServers(ServerRepository.serverStore.data.first()[ServerRepository.listKey]).first.map { it.alias }
    }

    /**
     * Analytics events are read from the log lines written under the Firebase Analytics tag.
     * Stripping the prefix leaves strings such as "user_home_accept_privacy_terms {}" that tests
     * match exactly or with startsWith.
     */
    private fun analyticsEvents() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.removePrefix("Logging event: ") }

    /**
     * Only a dialog that is still showing counts, so a dismissed dialog reads as null and not as
     * the last one created.
     */
    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * The non-null assertion fails the test at once if the dialog has no such view.
     */
    private fun Dialog.view(id: Int) = findViewById<TextView>(id)!!

    private fun Dialog.text(id: Int) = view(id).text

    @Test
    fun appStartUpCreatesChannelsTrackersAndStartupWork() {
        // Cleared first, so the assertSame below proves that HelpActivity registered itself when
        // it was set up, and is not a value left over from an earlier test.
        VPNApp.foregroundActivity = null
        val notifications = Host.app.getSystemService(NotificationManager::class.java)!!
        assertNotNull(notifications.getNotificationChannel("vpn_status"))
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("feature_channel").importance)
        // The AppsFlyer log must hold exactly these two lines, init before start, and nothing
        // else.
        assertEquals(listOf("init", "start"), ShadowLog.getLogsForTag("AppsFlyer").map { it.msg })

        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        assertSame(help, VPNApp.foregroundActivity)
        assertTrue(analyticsEvents().any { it.startsWith("user_screen_enter") && "name=HelpActivity" in it })
        // The host moves the process to the foreground and back (Robolectric runs no androidx.startup provider).
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // Stopping the process must both set wasBackgrounded and log an on-stop event that names
        // the activity in the foreground.
        assertTrue(VPNApp.wasBackgrounded)
        assertTrue(analyticsEvents().any { it.startsWith("user_app_on_stop") && "name=HelpActivity" in it })
        // Each app these tests made watches the process: their edits land before this later one.
        var landed = false
        // This empty edit is queued on the same DataStore behind earlier edits, so when landed
        // turns true every write triggered by the stop has been applied.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main) { Host.app.dataStore.edit { }; landed = true }
        assertTrue(Host.await(5_000) { landed })
        // After the process goes to the background, homeAvailable must be stored as false.
        assertEquals(false, runBlocking { Host.app.dataStore.data.first()[PrefKeys.homeAvailable] })
        // Reset here, so later tests that build Home do not start from a backgrounded app.
        VPNApp.wasBackgrounded = false

        // Start-up work is finished once remote config has set the app-open unit id and the server
        // list is loaded; either may arrive after this test's own steps.
        assertTrue(Host.await(10_000) { AdManager.appOpenUnitId == "standin/app-open" && ServerRepository.servers.isNotEmpty() })
    }

    @Test
    fun splashAsksPermissionLoadsServersAndAdsThenOpensHome() {
        Host.setUp()
        // The permission is denied so that the splash has to request it, which the check on
        // lastRequestedPermission below confirms.
        shadowOf(Host.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        VPNApp.wasBackgrounded = false
        // Clearing these flags and the server list makes the splash go through its full loading
        // work instead of skipping steps that are already done.
        VPNApp.adsInitialized = false
        ServerRepository.servers.clear()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val shown = mutableListOf<Int>()
        val started = mutableListOf<android.content.Intent>()
        val home = HomeActivity::class.java.name
        // Each poll records the shown percentage and drains started activities until Home is among
        // them. Recording every poll lets the test check later that progress only ever rose.
        assertTrue(Host.await(30_000) {
            shown += splash.loadingProgress.text.removeSuffix("%").toString().toInt()
            shadowOf(Host.app).nextStartedActivity?.let { started += it }
            started.any { it.component?.className == home }
        })
        assertTrue(splash.isFinishing)
        assertEquals("100%", splash.loadingProgress.text.toString())
        // Progress never went backwards: the recorded list must already be in sorted order.
        assertEquals(shown.sorted(), shown)
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(splash).lastRequestedPermission!!.requestedPermissions)
        assertTrue(VPNApp.adsInitialized)
        // The AppsFlyer log must hold an ad revenue line that names the app-open unit id.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").any { it.msg.startsWith("ad revenue") && "standin/app-open" in it.msg })
        // The saved list must end up holding standInServers in the same order.
        assertTrue(Host.await(10_000) { savedServerNames() == standInServers })
    }

    @Test
    fun privacyTermsShownUntilAcceptedAndIgnoreLogged() {
        // With the country allowed, Home shows no block dialog, which would otherwise take the
        // place of the privacy terms dialog.
        VPNApp.allowCountry = true
        val firstStart = booleanPreferencesKey("firstStart")
        val store = Host.app.dataStore
        fun firstStart() = runBlocking { store.data.first()[firstStart] }
        fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup()

        // Removing the key makes Home treat the run as a first start and show the terms dialog.
        runBlocking { store.edit { it.remove(firstStart) } }
        val first = home()
        assertTrue(Host.await(5_000) { latestDialog() != null })
        var dialog = latestDialog()!!
        val message = dialog.text(R.id.message) as Spanned
        assertTrue("Privacy Policy" in message.toString())
        // The message must carry exactly one link span, and it must point to the privacy policy
        // URL string resource.
        assertEquals(listOf(Host.app.getString(R.string.privacy_policy_url)),
            message.getSpans(0, message.length, URLSpan::class.java).map { it.url })
        dialog.view(R.id.positive).performClick()
        // Accepting stores firstStart as false, which is what keeps the dialog away on later
        // starts.
        assertTrue(Host.await(5_000) { firstStart() == false })
        assertFalse(dialog.isShowing)
        assertTrue("user_home_accept_privacy_terms {}" in analyticsEvents())
        assertFalse(analyticsEvents().any { it.startsWith("user_home_ignore_privacy_terms") })
        // The first Home is destroyed so that its dialog and lifecycle cannot affect the next
        // instance.
        first.pause().stop().destroy()

        // Reset so that latestDialog cannot return the dialog from the first run.
        ShadowDialog.reset()
        val again = home()
        Host.idle(1_000)
        // With firstStart stored as false, a second Home shows no dialog even after a second of
        // idle time.
        assertEquals(null, latestDialog())
        again.pause().stop().destroy()

        runBlocking { store.edit { it.remove(firstStart) } }
        home()
        assertTrue(Host.await(5_000) { latestDialog() != null })
        dialog = latestDialog()!!
        // Cancelling the dialog, as opposed to clicking a button, is what must log the ignore
        // event.
        dialog.cancel()
        Host.idle(100)
        assertTrue("user_home_ignore_privacy_terms {}" in analyticsEvents())
    }

    @Suppress("DEPRECATION", "removal")
    @Test
    fun blockedCountryGetsUndismissableExitDialog() {
        // Set before anything else, so the start-up's own check, if still running, also gets this country.
        System.setProperty("standin.country", "IR")
        try {
            Host.setUp()
            // Host.setUp and a short pause give start-up time to run before the explicit check
            // below.
            Thread.sleep(500)
            // The check runs on the IO dispatcher, and the test blocks until it returns.
            runBlocking(Dispatchers.IO) { CountryCheck.run() }
            // With the country property set to IR, the check must block the country.
            assertFalse(VPNApp.allowCountry)
            Robolectric.buildActivity(HomeActivity::class.java).setup()
            Host.idle(500)
            val dialog = latestDialog()!!
            assertTrue("VPN Disable Alert" in dialog.text(R.id.message).toString())
            assertEquals("Got it", dialog.text(R.id.positive).toString())
            // Pressing back must leave the dialog showing, and a touch outside it must not cancel
            // it either.
            dialog.onBackPressed()
            assertTrue(dialog.isShowing && !shadowOf(dialog).isCancelableOnTouchOutside)
            // Both buttons end the process: caught here instead.
            System.setSecurityManager(object : SecurityManager() {
                // All other permission checks pass, so only an attempt to exit is turned into an
                // exception.
                override fun checkPermission(perm: Permission) {}
                // System.exit(0) now throws a SecurityException with the message "exit 0" instead
                // of ending the test JVM.
                override fun checkExit(status: Int) = throw SecurityException("exit $status")
            })
            try {
                for (id in listOf(R.id.positive, R.id.close)) {
                    try {
                        dialog.view(id).performClick()
                        // Reaching this line means the click returned without trying to exit.
                        fail("no exit")
                    } catch (e: SecurityException) {
                        assertEquals("exit 0", e.message)
                    }
                }
            } finally {
                // Removed in finally, so the rest of the run has no security manager even if an
                // assertion fails.
                System.setSecurityManager(null)
            }

            // An allowed country makes the same check set allowCountry to true again.
            System.setProperty("standin.country", "US")
            runBlocking(Dispatchers.IO) { CountryCheck.run() }
            assertTrue(VPNApp.allowCountry)
            ShadowDialog.reset()
            Robolectric.buildActivity(HomeActivity::class.java).setup()
            Host.idle(500)
            // Another dialog, such as the privacy terms dialog, may still show. Only a dialog with
            // the block text fails the test.
            assertFalse(latestDialog()?.let { "VPN Disable Alert" in it.text(R.id.message).toString() } ?: false)
        } finally {
            // Clearing the property and restoring allowCountry keeps later tests unaffected even
            // if this test fails.
            System.clearProperty("standin.country")
            VPNApp.allowCountry = true
        }
    }

    @Test
    fun remoteConfigAppliedToSettingsAdUnitsAndServerFallback() {
        // All five unit ids are emptied, so the wait after initRemoteConfig proves that the fetch
        // set them again.
        fun clearUnitIds() {
            AdManager.appOpenUnitId = ""; AdManager.nativeUnitId = ""; AdManager.loader1UnitId = ""; AdManager.loader2UnitId = ""; AdManager.bestUnitId = ""
        }
        val fallback = listOf("United States 1", "United Kingdom")
        // Let this app's own start-up fetch land first, and the late ones of the apps that earlier tests made.
        Host.await(3000) { false }
        assertTrue(Host.await(10_000) { AdManager.bestUnitId.isNotEmpty() && savedServerNames() == fallback })
        // These are set to values the fetch must overwrite, so each assertion below shows that the
        // remote value replaced the local one.
        VpnConfig.splashAdWaitSec = -1
        VpnConfig.showPrivacyNotice = false
        VpnConfig.blockedCountries = ""
        VpnConfig.returnAdWaitSec = -1
        clearUnitIds()
        // Saves a one-server list as JSON. The "vnm" field becomes the alias, as the wait for
        // "Germany" below shows.
        ServerRepository.saveServers("""[{"vps":"de","vls":[{"vip":"127.0.0.5","vnm":"Germany","vd":"1194","vc":"1443"}]}]""")
        assertTrue(Host.await(5_000) { savedServerNames() == listOf("Germany") })

        VpnConfig.initRemoteConfig()
        assertTrue(Host.await(10_000) { AdManager.bestUnitId.isNotEmpty() })
        assertEquals(2, VpnConfig.splashAdWaitSec)
        assertEquals(8, VpnConfig.returnAdWaitSec)
        assertTrue(VpnConfig.showPrivacyNotice)
        assertEquals("CN,IR,EG,MM", VpnConfig.blockedCountries)
        assertEquals(
            listOf("standin/app-open", "standin/native", "standin/interstitial-1", "standin/interstitial-2", "standin/interstitial-best"),
            listOf(AdManager.appOpenUnitId, AdManager.nativeUnitId, AdManager.loader1UnitId, AdManager.loader2UnitId, AdManager.bestUnitId))
        // After the fetch, the saved list goes back to the fallback names and replaces the Germany
        // list.
        assertTrue(Host.await(10_000) { savedServerNames() == fallback })
    }
}
