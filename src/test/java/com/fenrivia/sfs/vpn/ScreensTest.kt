/*
 * Exercises the app's screens under Robolectric, each test opening activities through open so
 * tearDown can pause, stop and destroy them. setUp pins the shared singletons and tearDown
 * restores them: AdManager.fullScreenAdShowing, the VpnConfig rollout, ad and probe-wait values,
 * the selected server and the VPN state. Navigation is followed by popping the application's
 * started-activity queue, either to open the next screen or just to check which component or URI a
 * click asked for. Host.await and Host.idle run the main looper so that timers and coroutines
 * reach the screen.
 */
package com.fenrivia.sfs.vpn

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import app.ads2.AdManager
import app.vpn.ui.SpeedProbeState
import app.vpn.ui.PingResultDisplay
import app.vpn.ui.Server
import app.vpn.ui.ServerListAdapter
import app.vpn.ui.ServerRepository
import app.vpn.ui.SpeedTestUpdateListener
import app.vpn.ui.VpnConfig
import app.vpn.ui.fetchServerList
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.dataStore
import databinding.ItemBinding
import databinding.ServerItemBinding
import databinding.TopSiteItemBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.util.ReflectionHelpers
import java.util.Locale

/** Server list, report, security check, speed test, popular sites, settings and help, and their rules. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app get() = Host.app
    private val opened = mutableListOf<ActivityController<out Activity>>()
    /**
     * Read when the test instance is built, before setUp changes them, so tearDown puts back
     * whatever these singletons held when the test began; the array order matches the indices
     * tearDown reads.
     */
    private val saved = with(VpnConfig) { intArrayOf(rolloutPercentA, rolloutPercentB, rolloutPercentC, adPercent, speedProbeWaitSec) }
    private val savedFullScreenAdShowing = AdManager.fullScreenAdShowing
    /**
     * Country code "us" gives this server the f_us flag that connectionReport checks.
     */
    private val usServer = Server("127.0.0.2", "US Test", "us", "1194", "443")

    @Before
    fun setUp() {
        Host.setUp()
        AdManager.fullScreenAdShowing = true // no interstitial: every ad call goes straight on
        // With every rollout check false at 0 and ads at 0 percent, each run takes the same
        // branches; the 10 s probe wait gives the speed check time to collect its samples.
        with(VpnConfig) { rolloutPercentA = 0; rolloutPercentB = 0; rolloutPercentC = 0; adPercent = 0; speedProbeWaitSec = 10 }
        ServerRepository.selectedServer = null
        VpnStatus.updateState("DISCONNECTED", "")
    }

    @After
    fun tearDown() {
        // runCatching lets teardown go on to the next controller when one cannot go through pause,
        // stop and destroy.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        AdManager.fullScreenAdShowing = savedFullScreenAdShowing
        with(VpnConfig) { rolloutPercentA = saved[0]; rolloutPercentB = saved[1]; rolloutPercentC = saved[2]; adPercent = saved[3]; speedProbeWaitSec = saved[4] }
        ServerRepository.selectedServer = null
        VpnStatus.updateState("DISCONNECTED", "")
    }

    /**
     * The controller is registered before setup, so even a screen that finishes during creation is
     * torn down later.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    @Suppress("UNCHECKED_CAST")
    private fun openNextActivity(): Activity {
        val intent = shadowOf(app).nextStartedActivity
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /**
     * Returns the last started activity intent and then empties the queue, so the next click is
     * judged alone; returns null if nothing was started.
     */
    private fun takeStartedIntent(): Intent? = shadowOf(app).nextStartedActivity.also { shadowOf(app).clearNextStartedActivities() }

    private fun rows(list: RecyclerView): List<ServerItemBinding> {
        // Waits until the adapter holds more than the smart entry and every item is attached as a
        // child, so findViewHolderForAdapterPosition finds a holder for each position.
        assertTrue(Host.await(5000) { (list.adapter?.itemCount ?: 0) > 1 && list.childCount == list.adapter!!.itemCount })
        return (0 until list.adapter!!.itemCount).map { ServerItemBinding.bind(list.findViewHolderForAdapterPosition(it)!!.itemView) }
    }

    private fun markConnected(sinceMillis: Long = 0) {
        VpnStatus.updateState("CONNECTED", "")
        // Moves connectedAtMillis back, so the connection appears older by sinceMillis.
        VpnStatus.connectedAtMillis -= sinceMillis
    }

    // Home's server card opens the list of the stand-in's servers, "Smart Server" first; a row chosen shows on Home.
    @Test
    fun serverListChoiceShowsOnHome() {
        val home = open(HomeActivity::class.java)
        // A condition that never holds makes await run the looper for the full 3 s; its false
        // result is ignored.
        Host.await(3000) { false } // the start-up work (default server, remote-config list) lands first, as the splash waits 3 s
        runBlocking { fetchServerList(this) } // the splash's fetch from the stand-in API
        assertTrue(Host.await(20000) { ServerRepository.servers.size == 6 }) // the stand-in's list, not the remote-config one
        // Earlier navigation is dropped, so openNextActivity picks up the server list that the
        // card click starts.
        shadowOf(app).clearNextStartedActivities()
        home.rootBinding.info.performClick()
        val list = openNextActivity() as ServerListActivity
        val rows = rows(list.rootBinding.list)
        assertEquals("Smart Server", rows[0].nameText.text.toString())
        assertEquals(View.GONE, rows[0].pingText.visibility)
        assertEquals(ServerRepository.servers.map { it.alias }, rows.drop(1).map { it.nameText.text.toString() })
        rows.drop(1).forEach { assertTrue(it.pingText.text.matches(Regex("\\d+ms|---"))) }
        rows[1].root.performClick()
        assertEquals(ServerRepository.servers[0], ServerRepository.selectedServer)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertTrue(list.isFinishing)
        // The finished list's result does not reach Home by itself here, so the test hands
        // RESULT_OK to Home directly.
        shadowOf(home).receiveResult(Intent(home, ServerListActivity::class.java), Activity.RESULT_OK, null)
        assertEquals(rows[1].nameText.text.toString(), home.rootBinding.tvServerName.text.toString())
        // A row showing "---" has no measured delay, and Home then shows an empty ping text.
        assertEquals(rows[1].pingText.text.toString().replace("---", ""), home.rootBinding.serverTvPing.text.toString())
        val flag = { v: ImageView -> shadowOf(v.drawable).createdFromResId }
        assertEquals(flag(rows[1].flagIcon), flag(home.rootBinding.ivFlag))
        assertNotEquals(R.drawable.f_smart, flag(home.rootBinding.ivFlag))
    }

    // Ping texts and colours by level, as the server list and the popular sites show them; selection marks.
    @Test
    fun pingLevelsAndSelection() {
        // The delays sit on both sides of each colour edge: 250 is still green, 251 and 350
        // orange, 351 red, and 0 shows "---" in white.
        val servers = listOf(250, 251, 350, 351, 0).map { d -> Server("10.0.0.1", "S$d", "us", "1", "2").apply { delay = d } }
        ServerRepository.selectedServer = servers[2]
        val list = open(ServerListActivity::class.java)
        val adapter = ServerListAdapter(list, listOf(Server("", "Smart Server", "smart", "", "")) + servers)
        // Holders are created and bound by hand, position 0 being the smart entry, so no layout
        // pass is needed.
        val holders = (0..5).map { i -> adapter.onCreateViewHolder(list.rootBinding.list, 0).also { adapter.onBindViewHolder(it, i) } }
        val rows = holders.drop(1).map { it.binding }
        val green = Color.parseColor("#00bd00"); val orange = Color.parseColor("#EDAA20"); val red = Color.parseColor("#E00D0D")
        assertEquals(listOf("250ms", "251ms", "350ms", "351ms", "---"), rows.map { it.pingText.text.toString() })
        assertEquals(listOf(green, orange, orange, red, Color.WHITE), rows.map { it.pingText.currentTextColor })
        assertEquals(listOf(false, false, true, false, false), rows.map { it.selectIcon.isSelected })
        assertFalse(holders[0].binding.selectIcon.isSelected)
        holders[0].binding.root.performClick() // the smart entry selects none, and is then the marked row
        assertNull(ServerRepository.selectedServer)
        // The holder is not attached to the list, so it is bound again by hand to show the new
        // mark.
        adapter.onBindViewHolder(holders[0], 0)
        assertTrue(holders[0].binding.selectIcon.isSelected)
        val site = TopSiteItemBinding.inflate(list.layoutInflater)
        // Latency 120 reads "120ms" in green, while -1 and 0 both read "timeout" in red.
        for ((latency, text, colour) in listOf(Triple(120, "120ms", green), Triple(-1, "timeout", red), Triple(0, "timeout", red))) {
            // PingResultDisplay yields a suspend block, which is run in this blocking scope.
            runBlocking { (PingResultDisplay(site, latency, null) as suspend CoroutineScope.() -> Unit)(this) }
            assertEquals(text to colour, site.resultText.text.toString() to site.resultText.currentTextColor)
            assertEquals(View.GONE, site.progressBar.visibility)
        }
    }

    // The report after a connection: server, running timer, popup countdown, buttons; failure and retry.
    @Test
    fun connectionReport() {
        val showPop = booleanPreferencesKey("showPop")
        // showPop starts false so the test can see the screen store true once the countdown ends.
        runBlocking { app.dataStore.edit { it[showPop] = false } }
        // 3_723_000 ms is 1 h 2 min 3 s, so the timer must read 01:02:0x while the test's few
        // seconds pass.
        markConnected(sinceMillis = 3_723_000)
        ServerRepository.selectedServer = usServer
        val ok = open(ConnectResultActivity::class.java, Intent(app, ConnectResultActivity::class.java).putExtra("RESULT", true))
        val b = ok.rootBinding
        assertTrue(Host.await(5000) { b.checkNowButton.text.toString() == "Check Now(5)" })
        assertTrue(Host.texts(ok).containsAll(listOf("Connection succeeded", "US Test", "Speed Test", "Popular Sites")))
        assertFalse("Connection failed" in Host.texts(ok))
        assertTrue(b.connectedTimeText.text.toString(), b.connectedTimeText.text.matches(Regex("01:02:0\\d")))
        assertEquals(R.drawable.f_us, shadowOf(b.serverIcon.drawable).createdFromResId)
        assertTrue(Host.await(5000) { b.checkNowButton.text.toString() == "Check Now(1)" })
        // The flag is read from the DataStore on each turn until it is true or 8 s pass; the popup
        // view itself is expected to stay GONE.
        assertTrue(Host.await(8000) { runBlocking { app.dataStore.data.first()[showPop] } == true })
        assertEquals(View.GONE, b.serverListPop.visibility)
        // Each click below is judged by the single intent it started, which takeStartedIntent
        // takes and then clears.
        shadowOf(app).clearNextStartedActivities()
        b.secondaryButton.performClick()
        assertEquals(SitesLoadingActivity::class.java.name, takeStartedIntent()?.component?.className)
        b.serverLayout.performClick()
        assertEquals(ServerListActivity::class.java.name, takeStartedIntent()?.component?.className)
        b.primaryButton.performClick()
        assertEquals(SpeedLoadingActivity::class.java.name, takeStartedIntent()?.component?.className)
        assertTrue(ok.isFinishing)

        // selectedServer still holds usServer here; the failed report is expected to leave it
        // null.
        VpnStatus.updateState("DISCONNECTED", "")
        val failed = open(ConnectResultActivity::class.java, Intent(app, ConnectResultActivity::class.java).putExtra("RESULT", false))
        assertTrue(Host.texts(failed).containsAll(listOf("Connection failed", "Retry")))
        assertFalse("Connection succeeded" in Host.texts(failed))
        assertNull(ServerRepository.selectedServer)
        failed.rootBinding.retryButton.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(failed).resultCode)
        assertTrue(failed.isFinishing)
    }

    // Five steps revealed in order, then the report.
    @Test
    fun netSecurityCheck() {
        // Opened while disconnected, the check closes at once; the queue is then cleared of
        // anything it started.
        assertTrue(open(NetSecurityActivity::class.java).isFinishing) // only while connected
        shadowOf(app).clearNextStartedActivities()
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        // The type name is set by reflection because the first step shows it as its text.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI") // the host is on Wi-Fi
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        markConnected()
        val a = open(NetSecurityActivity::class.java)
        val steps = with(a.viewBinding) { listOf(networkText, encryptionText, anonymityText, securityText, levelText) }
        val order = mutableListOf<Int>()
        // Polls 80 times at 100 ms of looper time, up to 8 s in all. Each step is recorded the
        // first time it leaves "Checking…", so order holds the reveal order.
        repeat(80) {
            Host.idle(100)
            steps.forEachIndexed { i, t -> if (t.text.toString() != "Checking…" && i !in order) order += i }
        }
        assertEquals(listOf(0, 1, 2, 3, 4), order)
        assertEquals(listOf("WIFI", "Encrypted", "Anonymous", "Secure", "High"), steps.map { it.text.toString() })
        assertTrue("Your network is secure" in Host.texts(a))
        val report = takeStartedIntent()!!
        assertEquals(ConnectResultActivity::class.java.name, report.component!!.className)
        assertTrue(report.getBooleanExtra("RESULT", false))
    }

    // Checks, download probe, gauge over the traffic samples, result with peak and level, its buttons.
    @Test
    fun speedTest() {
        open(HomeActivity::class.java).rootBinding.firstOption.performClick()
        val loading = openNextActivity() as SpeedLoadingActivity
        val t0 = System.currentTimeMillis()
        assertTrue(Host.await(20000) {
            // The received-bytes counter grows by 2500 bytes per elapsed millisecond. Within the
            // 20 s wait it stays under 50,000,000, well inside Int.
            ShadowTrafficStats.setTotalRxBytes(((System.currentTimeMillis() - t0) * 2500).toInt()) // the host's counter, 2.5 MB/s
            loading.isFinishing
        })
        val steps = with(loading.viewBinding) { listOf(stepOneText, stepTwoText, stepThreeText) }
        assertEquals(listOf("Passed", "Ready", "Found"), steps.map { it.text.toString() })
        assertEquals(5, SpeedProbeState.speedSamples.size)
        // The peak in Mbps is the largest sample times 8 over 1,000,000; a sample of 2,500,000
        // gives "20.00".
        val peak = String.format(Locale.ENGLISH, "%.2f", (SpeedProbeState.speedSamples.max() * 8 / 1_000_000.0).toFloat())
        val test = openNextActivity() as SpeedTestActivity
        // The speed screen's run is over once it starts its next activity, the result screen.
        assertTrue(Host.await(5000) { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals("Speed: $peak Mbps", test.rootBinding.speedText.text.toString())
        assertEquals("Count-off: done", test.rootBinding.countdownText.text.toString())
        val result = openNextActivity() as TestResultActivity
        assertEquals("Peak Speed: ${peak}Mbps", result.rootBinding.peakSpeedText.text.toString())
        assertTrue(result.rootBinding.speedLevelText.text.startsWith("Speed Level: "))
        result.rootBinding.secondButton.performClick()
        takeStartedIntent()!!.run { assertEquals(Intent.ACTION_SENDTO to "mailto:", action to data.toString()) }
        result.rootBinding.thirdButton.performClick()
        assertEquals("market://details?id=${app.packageName}", takeStartedIntent()!!.data.toString())
        result.rootBinding.firstButton.performClick()
        // firstButton starts the speed check again and closes the result screen.
        assertEquals(SpeedLoadingActivity::class.java.name, takeStartedIntent()!!.component!!.className)
        assertTrue(result.isFinishing)
    }

    // Speed checks that fail: offline (network and server), or no samples before the wait runs out; Retry closes.
    @Test
    fun speedLoadingFailures() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        val cm = shadowOf(manager)
        // With no active network, all three steps are expected to read Failed within a second of
        // looper time, and Retry closes the screen.
        cm.setActiveNetworkInfo(null)
        val offline = open(SpeedLoadingActivity::class.java)
        Host.idle(1000)
        val texts = { a: SpeedLoadingActivity -> with(a.viewBinding) { listOf(stepOneText, stepTwoText, stepThreeText) }.map { it.text.toString() } }
        assertEquals(listOf("Failed", "Failed", "Failed"), texts(offline))
        assertTrue(offline.viewBinding.retryButton.isShown)
        offline.viewBinding.retryButton.performClick()
        assertTrue(offline.isFinishing)
        cm.setActiveNetworkInfo(network)
        // A zero-second wait ends the probe before any sample arrives, so only the third step
        // fails and the screen stays open with Retry shown.
        VpnConfig.speedProbeWaitSec = 0
        val noSamples = open(SpeedLoadingActivity::class.java)
        Host.idle(1500)
        assertEquals(listOf("Passed", "Ready", "Failed"), texts(noSamples))
        assertTrue(noSamples.viewBinding.retryButton.isShown)
        assertFalse(noSamples.isFinishing)
    }

    // The gauge reads Mbps on a 0..160 scale, full beyond it; the speed text keeps two decimals.
    @Test
    fun gaugeScale() {
        // Cleared so that samples left in the shared SpeedProbeState by an earlier test cannot
        // drive the gauge.
        SpeedProbeState.speedSamples.clear()
        val test = open(SpeedTestActivity::class.java)
        val gauge = test.rootBinding.speedGauge
        // Progress is checked only once the gauge has a composition loaded.
        assertTrue(Host.await(5000) { gauge.composition != null })
        val update = SpeedTestUpdateListener(test, 0)
        // Progress is speed over 160: 80 Mbps gives 0.5, and 200 Mbps is held at 1.
        for ((speed, progress) in listOf(80f to 0.5f, 200f to 1f)) {
            // An animator set to fraction 1 reports its end value, so each update delivers exactly
            // the given speed.
            update.onAnimationUpdate(ValueAnimator.ofFloat(0f, speed).apply { setCurrentFraction(1f) })
            assertEquals(progress, gauge.progress, 0.01f)
            assertEquals(String.format(Locale.ENGLISH, "Speed: %.2f Mbps", speed), test.rootBinding.speedText.text.toString())
        }
    }

    // Speed level tiers: strict '>' at 10, 30, 50, 80 and 100 Mbps.
    @Test
    fun speedLevels() {
        val levels = listOf(
            10f to "\uD83D\uDC22", 30f to "\uD83C\uDFC3\uD83C\uDFFB", 50f to "\uD83D\uDEB4", 80f to "\uD83C\uDFCD",
            100f to "✈\uFE0F", 100.01f to "\uD83D\uDE80",
        )
        // Each max sits on or just past a tier edge: exactly 100 stays in the lower tier and
        // 100.01 moves up, as the comparison is strict. The level shows its icon three times.
        for ((max, icon) in levels) {
            val r = open(TestResultActivity::class.java, Intent(app, TestResultActivity::class.java).putExtra("max", max))
            assertEquals("Speed Level: ${icon.repeat(3)}", r.rootBinding.speedLevelText.text.toString())
        }
    }

    // Six sites with name and icon, each pinged; a click opens the site, a toast when nothing can.
    @Test
    fun popularSites() {
        open(HomeActivity::class.java).rootBinding.secondOption.performClick()
        val loading = openNextActivity() as SitesLoadingActivity
        // 4.3 s of looper time is enough for the loading screen to finish and start the sites
        // screen.
        Host.idle(4300)
        assertTrue(loading.isFinishing)
        val sites = openNextActivity() as TopSiteTestActivity
        val rows = (0 until sites.rootBinding.container.childCount).map { TopSiteItemBinding.bind(sites.rootBinding.container.getChildAt(it)) }
        assertEquals(listOf("Netflix", "TikTok", "YouTube", "Spotify", "Steam", "Instagram"), rows.map { it.siteTitle.text.toString() })
        val icons = listOf(R.drawable.ic_netflix, R.drawable.ic_tiktok, R.drawable.ic_youtube, R.drawable.ic_spotify, R.drawable.ic_steam, R.drawable.ic_instragram)
        assertEquals(icons, rows.map { shadowOf(it.siteIcon.drawable).createdFromResId })
        // A row is done when its progress bar is gone; all six pings get up to 8 s.
        assertTrue(Host.await(8000) { rows.all { it.progressBar.visibility == View.GONE } })
        rows.forEach { assertTrue(it.resultText.text.toString(), it.resultText.text.matches(Regex("\\d+ms|timeout"))) }
        rows[2].root.performClick()
        takeStartedIntent()!!.run { assertEquals(Intent.ACTION_VIEW to "https://www.youtube.com", action to data.toString()) }
        // With activity checks on, startActivity throws when nothing resolves the intent, so the
        // app takes its error path and shows a toast.
        shadowOf(app).checkActivities(true) // no browser on this device
        rows[0].root.performClick()
        assertNull(takeStartedIntent())
        assertEquals("Sorry, there was an error when trying to navigate to the website!", ShadowToast.getTextOfLatestToast())
    }

    // Every settings row does its action.
    @Test
    fun settingsRows() {
        open(HomeActivity::class.java).rootBinding.toolbar.logoButton.performClick()
        val s = openNextActivity() as SettingsActivity
        // Four rows come from list and three from container, in the on-screen order the titles are
        // checked in.
        val rows = (0 until 4).map { s.rootBinding.list.getChildAt(it) } + (0 until 3).map { s.rootBinding.container.getChildAt(it) }
        assertEquals(
            listOf("Feedback", "Help", "Share", "Rate us", "Terms of Service", "Privacy Policy", "Version v1.3.5"),
            rows.map { ItemBinding.bind(it).title.text.toString() },
        )
        // Clears the queue before each click so the returned intent belongs to that row alone;
        // returns null when the row starts nothing, as the version row does.
        fun click(i: Int): Intent? { shadowOf(app).clearNextStartedActivities(); rows[i].performClick(); return takeStartedIntent() }
        click(0)!!.run {
            assertEquals(Intent.ACTION_SENDTO to "mailto:", action to data.toString())
            assertEquals(app.getString(R.string.app_developer_email), getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        }
        assertEquals(HelpActivity::class.java.name, click(1)!!.component!!.className)
        click(2)!!.run {
            assertEquals(Intent.ACTION_CHOOSER, action)
            val share = getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=${app.packageName}"))
        }
        assertEquals("market://details?id=${app.packageName}", click(3)!!.data.toString())
        assertEquals(app.getString(R.string.terms_of_service_url), click(4)!!.data.toString())
        assertEquals(app.getString(R.string.privacy_policy_url), click(5)!!.data.toString())
        assertNull(click(6))
        // Rate us without a store app falls back to the web page
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${app.packageName}"))
        // Only the web link now resolves, to this browser entry. With activity checks on, the
        // market link fails and Rate us must start the web page instead.
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        shadowOf(app).checkActivities(true)
        assertEquals(web.data, click(3)!!.data)
    }

    // The three help texts.
    @Test
    fun helpTexts() {
        val texts = Host.texts(open(HelpActivity::class.java))
        // Headings are matched as prefixes of any visible text.
        listOf("1.How to Install and Set Up the VPN App?", "2.How to Choose the Best Server?", "3.Why is My Connection Speed Slow?")
            .forEach { head -> assertTrue(head, texts.any { it.startsWith(head) }) }
    }
}
