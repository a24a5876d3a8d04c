/*
 * Robolectric tests cover the VPN connect path from Home through VPNWorkService to the status
 * levels that listeners see. They also cover the helpers beneath it: config line formatting and
 * quoting, the config that VpnWorkThread builds, and traffic windows. Robolectric starts no
 * service on its own here, so deliverServiceIntents drains the service intents the app sent into a
 * single ServiceController and records the short name of each action. waitFor repeats that drain
 * on every poll. A recorder on VpnStatus collects changes of level and profile updates. setUp and
 * tearDown reset VpnStatus, the selected server and the VpnConfig fields the tests change, because
 * all of them are static and shared between tests.
 */
package com.fenrivia.sfs.vpn

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import app.vpn.ui.Server
import app.vpn.ui.ServerRepository
import app.vpn.ui.VpnConfig
import com.fenrivia.sfs.vpn.api.ConnectionStatus
import com.fenrivia.sfs.vpn.api.ConnectionStatus.*
import com.fenrivia.sfs.vpn.api.RemoteServer
import com.fenrivia.sfs.vpn.api.SlidingWindowTracker
import com.fenrivia.sfs.vpn.api.TrafficSample
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.VPNWorkService
import com.fenrivia.sfs.vpn.api.ByteCountListener
import com.fenrivia.sfs.vpn.api.VpnProfile
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.VpnStatusListener
import com.fenrivia.sfs.vpn.api.VpnWorkThread
import com.fenrivia.sfs.vpn.api.dataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog

/** Connect, retry and guide, disconnect, the VPN service, the report's way back to Home, and the rules under them. */
@RunWith(RobolectricTestRunner::class)
class VpnTest {
    /**
     * A getter, so every read goes to the current Host.app.
     */
    private val app get() = Host.app
    /**
     * Null until the first service intent arrives; after that, every intent goes to this same
     * service.
     */
    private var service: ServiceController<VPNWorkService>? = null
    private val actions = mutableListOf<String>()
    private val levels = mutableListOf<ConnectionStatus>()
    private val profiles = mutableListOf<String>()
    private val recorder = object : VpnStatusListener {
        override fun onStatusChanged(state: String, logMessage: String, level: ConnectionStatus) =
            synchronized(levels) { if (levels.lastOrNull() != level) levels += level }
        override fun onProfileUpdate(server: String, port: String, udp: Boolean) { profiles += "$server $port $udp" }
    }
    private val usServer = Server("127.0.0.2", "United States 1", "us", "", "1443")
    /**
     * Used where the test expects every connect attempt to fail and the retry path to run.
     */
    private val nowhere = Server("127.0.0.9", "Nowhere", "de", "", "1194")

    @Before
    fun setUp() {
        Host.setUp()
        val start = System.currentTimeMillis()
        // Waits until the start-up's remote config has been fetched, so it cannot later overwrite
        // values that a test sets.
        Host.await(10_000) { VpnConfig.lastFetchTime >= start } // the start-up's remote config is in
        VpnStatus.listeners.clear()
        // Keeps only the app's own byte count listener and drops the ones earlier tests added.
        VpnStatus.byteCountListeners.retainAll { it === app }
        // Status is reset before the recorder is added. The expected level lists in the tests
        // begin with LEVEL_NOT_CONNECTED, which is this state.
        VpnStatus.setStatus("NOPROCESS", "", LEVEL_NOT_CONNECTED)
        VpnStatus.addListener(recorder)
        ServerRepository.selectedServer = null
    }

    @After
    fun tearDown() {
        // Stops any running tunnel and waits up to ten seconds for its thread, so it cannot report
        // a status into the next test.
        service?.get()?.vpnSession?.run { stopTunnel(false); join(10_000) }
        VpnStatus.listeners.clear()
        VpnStatus.setStatus("NOPROCESS", "", LEVEL_NOT_CONNECTED)
        // Restores the defaults that the other tests assume, for example the 30-minute limit in
        // connectionTimeLimitStopsTheVpn.
        VpnConfig.connectRetryIntervalSec = 10
        VpnConfig.connectRetryCount = 1
        VpnConfig.stopAdPercent = 80
        VpnConfig.sessionLimitMinutes = 30
    }

    /** The host's part: each service intent the app sent goes to its one running service. */
    private fun deliverServiceIntents() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            // Only the part after the last dot is kept, so "de.blinkt.openvpn.STOP_SERVICE" is
            // recorded as "STOP_SERVICE".
            actions += intent.action!!.substringAfterLast('.')
            // The first intent builds and creates the service, and later intents reuse it through
            // withIntent. The start id is the number of actions so far, so ids run 1, 2, 3 and so
            // on.
            service = (service?.withIntent(intent) ?: Robolectric.buildService(VPNWorkService::class.java, intent).create())
                .startCommand(0, actions.size)
        }
    }

    /**
     * Polls for up to 30 seconds, and on failure the assertion message names what the test was
     * waiting for.
     */
    private fun waitFor(what: String, done: () -> Boolean) = assertTrue(what, Host.await(30_000) { deliverServiceIntents(); done() })

    /**
     * Each notification becomes "title: text", for example "VPN Client - Test: Connected".
     */
    private fun notices() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { "${it.extras.getString(Notification.EXTRA_TITLE)}: ${it.extras.getString(Notification.EXTRA_TEXT)}" }

    /**
     * Setting firstStart to true keeps the privacy dialog away. Passing null for showGuide removes
     * the key, which is the state in which the guide appears.
     */
    private fun home(showGuide: Boolean?): HomeActivity {
        runBlocking {
            app.dataStore.edit {
                it[booleanPreferencesKey("firstStart")] = true
                if (showGuide == null) it.remove(booleanPreferencesKey("showGuide")) else it[booleanPreferencesKey("showGuide")] = showGuide
            }
        }
        // Half a second of idle time lets Home's start-up work run before the caller acts on the
        // screen.
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { Host.idle(500) }
    }

    /**
     * Uses peek, so the started activity stays queued for later assertions to read.
     */
    private fun nextScreen() = shadowOf(app).peekNextStartedActivity()?.component?.className

    /** Home's action button with `usServer` chosen, until the VPN is connected and the next screen asked for. */
    private fun connectFromHomeToUs(): HomeActivity {
        ServerRepository.selectedServer = usServer
        val home = home(true)
        // The status text is Home's connect and disconnect button.
        home.rootBinding.statusText.performClick()
        waitFor("connected, then the next screen") { nextScreen() != null }
        return home
    }

    @Test
    fun connectFromHome() {
        val home = connectFromHomeToUs()

        // evaluatedConfig is the text the tunnel was given, so this loop checks the real profile
        // that was sent.
        val config = service!!.get().vpnSession!!.tunnel.evaluatedConfig
        for (line in listOf("remote 127.0.0.2 1443 tcp-client\nexplicit-exit-notify\n", "connect-retry 2 300\n", "<ca>\n# infty",
            "<key>\n", "<cert>\n", "<tls-crypt>\n", "route 0.0.0.0 0.0.0.0 vpn_gateway\n", "remote-cert-tls server\n",
            "cipher AES-128-GCM\n", "auth SHA256\n", "persist-tun\n", "tls-version-min 1.2\n")) assertTrue(line, config.contains(line))
        assertFalse(config.contains("connect-retry-max"))
        assertEquals("127.0.0.2 1443 false", profiles.single())
        // The full connect sequence, in order, starting with the reset state set in setUp.
        assertEquals(listOf(LEVEL_NOT_CONNECTED, LEVEL_NEW_START, LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
            LEVEL_CONNECTING_SERVER_REPLIED, LEVEL_CONNECTED), levels)
        assertEquals(NetSecurityActivity::class.java.name, nextScreen())
        Host.idle(1500)
        assertEquals("Connected", home.rootBinding.statusText.text.toString())
        // The connected timer shows hours, minutes and seconds, and is still under ten minutes
        // here.
        assertTrue(home.rootBinding.timeText.text.matches(Regex("00:0\\d:\\d\\d")))
        assertEquals(listOf("VPN Client - United States 1: Connected"), notices())
    }

    @Test
    fun guideThenRetriesThenFailureReport() {
        // A one-second interval and two retries let the first attempt plus two retries finish
        // quickly: three START_SERVICE actions, then STOP_SERVICE.
        VpnConfig.connectRetryIntervalSec = 1
        VpnConfig.connectRetryCount = 2
        ServerRepository.selectedServer = nowhere
        val home = home(null)
        // The guide is shown through pendingClickView, and clicking it starts the connection.
        waitFor("the guide") { home.pendingClickView != null }
        val guide = home.pendingClickView!!
        assertTrue(guide.isShown)
        guide.performClick()
        assertFalse(guide.isShown)
        waitFor("the failure report") { nextScreen() != null }

        assertEquals(listOf("START_SERVICE", "START_SERVICE", "START_SERVICE", "STOP_SERVICE"), actions)
        assertEquals(ConnectResultActivity::class.java.name, nextScreen())
        // The report is opened with RESULT set to false, which marks a failed connection.
        assertFalse(shadowOf(app).nextStartedActivity.getBooleanExtra("RESULT", true))
        // Each of the two retries replaced a running attempt, so there are exactly two
        // LEVEL_EXIT_FROM_REPLACE entries.
        assertEquals(2, levels.count { it == LEVEL_EXIT_FROM_REPLACE })
        assertEquals(LEVEL_NOT_CONNECTED, levels.last())
        assertFalse(levels.contains(LEVEL_CONNECTED))
        // After a failure, showGuide is stored as true, so the guide is offered again.
        assertEquals(true, runBlocking { app.dataStore.data.first()[booleanPreferencesKey("showGuide")] })
        assertEquals("Not connected", home.rootBinding.statusText.text.toString())
    }

    @Test
    fun disconnectFromHome() {
        // With stopAdPercent at 0, the assertNull below expects no screen to start after the
        // disconnect.
        VpnConfig.stopAdPercent = 0
        val home = connectFromHomeToUs()
        // Consumes the NetSecurityActivity start, so later checks see only what happens after the
        // disconnect.
        shadowOf(app).nextStartedActivity

        home.rootBinding.statusText.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.messageText)!!.text.contains("Are you sure you want to disconnect the VPN?"))
        dialog.findViewById<TextView>(R.id.confirmButton)!!.performClick()
        // The service is done once it has stopped itself.
        waitFor("stopped") { shadowOf(service!!.get()).isStoppedBySelf }

        assertEquals(listOf("START_SERVICE", "STOP_SERVICE"), actions)
        assertEquals(listOf(LEVEL_CONNECTED, LEVEL_NOT_CONNECTED), levels.takeLast(2))
        Host.idle(500)
        assertFalse(dialog.isShowing)
        assertEquals("Not connected", home.rootBinding.statusText.text.toString())
        assertNull(nextScreen())
        assertEquals(emptyList<String>(), notices())
    }

    // The report after the check hands its result on to Home, and the check screen closes.
    @Test
    fun reportAfterCheckReturnsToHome() {
        val home = connectFromHomeToUs()
        /** The check runs to the report; the host hands the report's result to the screen that started the check. */
        fun report(leave: (ConnectResultActivity) -> Unit) {
            // The intent Home used to start the check for a result. The same intent is later
            // passed to receiveResult, so Home can match the result to its request.
            val check = shadowOf(home).nextStartedActivityForResult!!.intent
            // Cleared so that the next started activity read below is the report.
            shadowOf(app).clearNextStartedActivities()
            val screen = Robolectric.buildActivity(NetSecurityActivity::class.java, check).setup().get()
            assertTrue(Host.await(10_000) { screen.isFinishing })
            val intent = shadowOf(app).nextStartedActivity
            // The check starts the report with FORWARD_RESULT, so the report's result goes to Home
            // and not to the check.
            assertTrue(intent.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)
            val report = Robolectric.buildActivity(ConnectResultActivity::class.java, intent).setup().get()
            leave(report)
            assertTrue(Host.await(5_000) { report.isFinishing })
            shadowOf(home).receiveResult(check, shadowOf(report).resultCode, shadowOf(report).resultIntent)
        }
        // Pressing back on the report must leave the VPN connected and start no new service
        // action.
        report { it.onBackPressedDispatcher.onBackPressed() }
        Host.idle(500)
        deliverServiceIntents()
        assertEquals(listOf("START_SERVICE"), actions)
        assertTrue(VpnStatus.isConnected())

        // The action layout opens the check again while the VPN is connected.
        home.rootBinding.actionLayout.performClick()
        val gb = Server("127.0.0.4", "United Kingdom", "gb", "", "1443")
        report {
            it.rootBinding.serverLayout.performClick()
            ServerRepository.selectedServer = gb // the user's choice in the list
            // Plays the server list returning RESULT_OK to the report, which sends the choice on
            // to Home.
            shadowOf(it).receiveResult(Intent(it, ServerListActivity::class.java), Activity.RESULT_OK, null)
        }
        assertEquals("United Kingdom", home.rootBinding.tvServerName.text.toString())
        // A second profile update means the service reconnected to the newly chosen server.
        waitFor("connected to the new server") { profiles.size == 2 && VpnStatus.isConnected() }
        assertEquals(listOf("START_SERVICE", "START_SERVICE"), actions)
        assertEquals("127.0.0.4 1443 false", profiles.last())
    }

    @Test
    fun serviceRunsStopsOnRevoke() {
        val counts = mutableListOf<Long>()
        VpnStatus.byteCountListeners += object : ByteCountListener {
            override fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long) { counts += inBytes }
        }
        // The last argument selects UDP, which shows as "udp" in the remote line and as true in
        // the profile record.
        VPNWorkService.startProfile(app, "Test", "127.0.0.4", "1194", true)
        waitFor("connected") { VpnStatus.isConnected() }
        assertEquals(listOf("VPN Client - Test: Connected"), notices())
        assertEquals(-2033596003, shadowOf(service!!.get()).lastForegroundNotificationId)
        assertEquals(listOf("127.0.0.4 1194 true"), profiles)
        assertTrue(service!!.get().vpnSession!!.tunnel.evaluatedConfig.contains("remote 127.0.0.4 1194 udp\n"))
        // Traffic must reach the listener with a positive inBytes value.
        waitFor("traffic counted") { counts.any { it > 0 } }

        // onRevoke is called directly, as if the VPN permission had been withdrawn.
        service!!.get().onRevoke()
        waitFor("stopped") { shadowOf(service!!.get()).isStoppedBySelf }
        assertEquals(listOf(LEVEL_NOT_CONNECTED, LEVEL_NEW_START, LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
            LEVEL_CONNECTING_SERVER_REPLIED, LEVEL_CONNECTED, LEVEL_NOT_CONNECTED), levels)
        assertEquals(emptyList<String>(), notices())
        // Stopping also clears the active profile.
        assertNull(VpnStatus.activeProfile)
    }

    @Test
    fun connectionTimeLimitStopsTheVpn() {
        // The session limit is checked only while the status is CONNECTED.
        VpnStatus.setStatus("CONNECTED", "", LEVEL_CONNECTED)
        fun sampleAfter(minutes: Double): String? {
            // Backdates the connect time by the given minutes. updateByteCount is where the limit
            // is checked, and a stop intent is sent once the elapsed time reaches
            // sessionLimitMinutes.
            VpnStatus.connectedAtMillis = System.currentTimeMillis() - (minutes * 60_000).toLong()
            VpnStatus.updateByteCount(0, 0)
            return shadowOf(app).nextStartedService?.action
        }
        // With the default of 30 minutes, 29.9 minutes sends nothing and 30.0 sends STOP_SERVICE.
        // A limit of 0 turns the check off, so even 600 minutes sends nothing.
        assertNull(sampleAfter(29.9))
        assertEquals("de.blinkt.openvpn.STOP_SERVICE", sampleAfter(30.0))
        VpnConfig.sessionLimitMinutes = 0
        assertNull(sampleAfter(600.0))
    }

    @Test
    fun statusLevelsAndRefusals() {
        val expected = mapOf(
            LEVEL_CONNECTING_NO_SERVER_REPLY_YET to listOf("CONNECTING", "WAIT", "RECONNECTING", "RESOLVE", "TCP_CONNECT"),
            LEVEL_CONNECTING_SERVER_REPLIED to listOf("AUTH", "GET_CONFIG", "ASSIGN_IP", "ADD_ROUTES", "AUTH_PENDING"),
            LEVEL_CONNECTED to listOf("CONNECTED"), LEVEL_NOT_CONNECTED to listOf("DISCONNECTED", "EXITING"),
            UNKNOWN_LEVEL to listOf("", "PAUSE", "connected"))
        // Matching is exact and case-sensitive, so "connected" in lower case maps to UNKNOWN_LEVEL
        // like "" and "PAUSE".
        for ((level, states) in expected) for (s in states) assertEquals(s, level, VpnStatus.statusFromState(s))

        VpnStatus.updateState("CONNECTED", "")
        VpnStatus.updateState("WAIT", "")
        VpnStatus.updateState("AUTH", "")
        // Once connected, WAIT and AUTH do not move the level back, so only CONNECTED was added.
        assertEquals(listOf(LEVEL_NOT_CONNECTED, LEVEL_CONNECTED), levels)
        // The connected duration counts from connectedAtMillis, which CONNECTED set just before.
        assertTrue(VpnStatus.getConnectedDuration() in 0..1000 && VpnStatus.connectedAtMillis > 0)
        VpnStatus.updateState("RECONNECTING", "")
        // RECONNECTING clears the connect time, so the duration reads 0.
        assertEquals(0L, VpnStatus.getConnectedDuration())

        VpnStatus.setStatus("NEED", "", LEVEL_WAITING_FOR_USER_INPUT)
        VpnStatus.updateState("GET_CONFIG", "")
        // While the status waits for user input, GET_CONFIG is ignored, but ASSIGN_IP still
        // changes the level, as the last three levels show.
        assertEquals(LEVEL_WAITING_FOR_USER_INPUT, VpnStatus.status)
        VpnStatus.updateState("ASSIGN_IP", "")
        assertEquals(listOf(LEVEL_CONNECTING_NO_SERVER_REPLY_YET, LEVEL_WAITING_FOR_USER_INPUT, LEVEL_CONNECTING_SERVER_REPLIED),
            levels.takeLast(3))
    }

    @Test
    fun configLinesAndQuoting() {
        // A null value gives a "missing" line and no directive.
        assertEquals("ca file missing in config profile\n", VpnProfile.formatConfigLine("ca", null))
        assertEquals("<ca>\nabc\n</ca>\n", VpnProfile.formatConfigLine("ca", "[[INLINE]]abc"))
        // When a name prefix is followed by inline data, the name is dropped and only the data
        // goes inside the tag block. A name alone is written into the block as it is.
        assertEquals("<key>\nx\n</key>\n", VpnProfile.formatConfigLine("key", "[[NAME]]k.pem[[INLINE]]x"))
        assertEquals("<cert>\n[[NAME]]c.pem\n</cert>\n", VpnProfile.formatConfigLine("cert", "[[NAME]]c.pem"))
        // Any other key gets its value passed through the quoting rule.
        assertEquals("auth \"a b\"\n", VpnProfile.formatConfigLine("auth", "a b"))
        // Plain text stays as it is. An empty value, or one containing #, ;, ', a double quote, a
        // backslash or a newline, is wrapped in double quotes with quote, backslash and newline
        // escaped. Null stays null.
        for ((raw, quoted) in listOf("plain" to "plain", "" to "\"\"", "a#b" to "\"a#b\"", "a;b" to "\"a;b\"",
            "it's" to "\"it's\"", "a\"b" to "\"a\\\"b\"", "a\\b" to "\"a\\\\b\"", "a\nb" to "\"a\\nb\"", null to null))
            assertEquals(raw, quoted, VpnProfile.quoteConfigValue(raw))
        fun profile(id: String) = VpnProfile().apply { serverAddress = "a.example"; serverPort = id }
        // Two profiles built the same way count as one in a hash set, so profile equality depends
        // on content and not on identity.
        assertEquals(2, hashSetOf(profile("1"), profile("1"), profile("2")).size)
    }

    /** The config VpnWorkThread hands the engine for a profile (the engine is stopped before it connects). */
    private fun config(connections: List<RemoteServer>, edit: VpnProfile.() -> Unit = {}): String {
        val profile = VpnProfile().apply {
            // Empty defaults keep the generated config down to the lines under test.
            connectRetry = ""; connectRetryMaxTime = ""; clientKey = "k"; clientCert = "c"; remoteCn = ""; dataCipherList = ""
            cipherName = ""; authDigest = ""; customOptionLines = ""; tlsAuthDirection = ""; tlsKey = "[[INLINE]]t"
            this.connections = connections.toTypedArray(); edit()
        }
        val thread = VpnWorkThread(Robolectric.buildService(VPNWorkService::class.java).create().get(), profile)
        // Stopping the tunnel before run lets run build the config and return without connecting.
        thread.stopTunnel(false)
        thread.run()
        return thread.tunnel.evaluatedConfig
    }

    private fun remote(host: String, custom: String? = null) = RemoteServer().apply {
        // With useCustomConfig set, a null or empty customConfig adds no extra lines.
        this.host = host; port = "1194"; customConfig = custom; useCustomConfig = true
    }

    @Test
    fun configForRoutes() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "abcdef") // the shortest ID the code takes must not end the thread
        val one = config(listOf(remote("a.example", "explicit-exit-notify")))
        // A single remote is written in place, with its custom line right after it and no
        // connection block.
        assertTrue(one, one.contains("dev tun\nremote a.example 1194 udp\nexplicit-exit-notify\nkey k\ncert c\n"))
        // Without connectRetryMax, only the default connect-retry line is written.
        assertTrue(one.contains("connect-retry 2 300\n") && !one.contains("connect-retry-max") && !one.contains("<connection>"))

        val plain = config(listOf(remote("a.example"), remote("b.example", "")))
        assertTrue(plain, plain.contains("remote a.example 1194 udp\nremote b.example 1194 udp\nkey k\n"))
        assertFalse(plain.contains("<connection>"))

        // Once any remote has non-empty custom lines, every remote is moved into a connection
        // block at the end of the config. Setting connectRetryMax adds a connect-retry-max line.
        val custom = config(listOf(remote("a.example"), remote("b.example", "explicit-exit-notify"))) { connectRetryMax = "3" }
        assertTrue(custom, custom.contains("dev tun\nkey k\n") && custom.contains("connect-retry-max 3\n"))
        assertTrue(custom.endsWith("<connection>\nremote a.example 1194 udp\n</connection>\n" +
            "<connection>\nremote b.example 1194 udp\nexplicit-exit-notify\n</connection>\n"))
    }

    @Test
    fun configOptionsAndTlsVariants() {
        val all = config(listOf(remote("a.example"))) {
            caCert = "[[INLINE]]ca"; tlsAuthEnabled = true; tlsAuthDirection = "tls-crypt"; useDefaultRoute = true; checkRemoteCn = true
            expectTlsCert = true; dataCipherList = "AES-256-GCM"; cipherName = "AES-128-GCM"; authDigest = "SHA256"; persistTun = true
            useCustomOptions = true; customOptionLines = "tls-version-min 1.2"
        }
        for (line in listOf("<ca>\nca\n</ca>\n", "<tls-crypt>\nt\n</tls-crypt>\n", "route 0.0.0.0 0.0.0.0 vpn_gateway\n",
            "verify-x509-name a.example name\n", "remote-cert-tls server\n", "data-ciphers AES-256-GCM\n", "cipher AES-128-GCM\n",
            "auth SHA256\n", "persist-tun\n", "preresolve\n", "# Custom configuration options\n", "tls-version-min 1.2\n"))
            assertTrue(line, all.contains(line))
        // tls-crypt writes no key-direction line, and no IPv6 route is written without
        // useDefaultRouteV6.
        assertFalse(all.contains("key-direction") || all.contains("route-ipv6"))

        val v2 = config(listOf(remote("a.example"))) { tlsAuthEnabled = true; tlsAuthDirection = "tls-crypt-v2"; useDefaultRouteV6 = true }
        // tls-crypt-v2 gets its own block. With only the IPv6 default route set, no IPv4 default
        // route appears.
        assertTrue(v2, v2.contains("<tls-crypt-v2>\nt\n</tls-crypt-v2>\n") && v2.contains("route-ipv6 ::/0\n"))
        assertFalse(v2.contains("key-direction") || v2.contains("0.0.0.0"))
        val auth = config(listOf(remote("a.example"))) { tlsAuthEnabled = true; tlsAuthDirection = "1" }
        // A numeric direction writes a tls-auth block followed by a key-direction line with that
        // number.
        assertTrue(auth, auth.contains("<tls-auth>\nt\n</tls-auth>\nkey-direction 1\n"))
        val none = config(listOf(remote("a.example")))
        // With every option left at its default, no TLS, verification, cipher or persist-tun line
        // is written.
        assertFalse(none, none.contains("tls-") || none.contains("verify-x509") || none.contains("cipher") || none.contains("persist-tun"))
    }

    @Test
    fun trafficWindows() {
        val tracker = SlidingWindowTracker().apply { latest = TrafficSample(0, 0, 0) }
        fun sampleAt(minutes: Double) = TrafficSample(0, 0, (minutes * 60_000).toLong())
            .also { tracker.shortTermEntries += it; tracker.updateWindows(it, true) }
        val at600 = sampleAt(600.0)
        sampleAt(600.5)
        // A sample 30 seconds after the last mark adds no minute mark.
        assertEquals(listOf(at600), tracker.minuteMarks)
        val at606 = sampleAt(606.0)
        assertEquals(listOf(at600, at606), tracker.minuteMarks)
        // At 606 minutes, 606 becomes a minute mark and the short-term entries are cut down to
        // that sample. 606 does not become an hour mark, while 660 and 900 do.
        assertEquals(listOf(at606), tracker.shortTermEntries)
        assertEquals(listOf(at600), tracker.hourMarks)
        val at660 = sampleAt(660.0)
        val at900 = sampleAt(900.0)
        assertEquals(listOf(at600, at660, at900), tracker.hourMarks)
        // By 900 minutes the minute mark at 600 has been dropped, leaving 606, 660 and 900.
        assertEquals(listOf(at606, at660, at900), tracker.minuteMarks)

        val diffs = mutableListOf<List<Long>>()
        VpnStatus.byteCountListeners += object : ByteCountListener {
            override fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long) {
                diffs += listOf(inBytes, outBytes, diffIn, diffOut)
            }
        }
        VpnStatus.updateByteCount(100, 10)
        VpnStatus.updateByteCount(250, 5)
        // The second update gives diffIn 150, from 250 minus 100. outBytes fell from 10 to 5, and
        // the reported diffOut is 0, not -5.
        assertEquals(listOf(250L, 5L, 150L, 0L), diffs.last())
    }
}
