/*
 * Checks the start-up rules by calling them directly. These are ServerRepository.parseServers on
 * hand-written JSON, pingAndPublishServers under cancellation, the flag and ping-colour lookups
 * and the VpnConfig rollout checks. applyRemoteConfig is run against a FirebaseRemoteConfig whose
 * active values are swapped by reflection. Tests that change shared singletons set values back in
 * finally blocks, so later tests see a usable configuration.
 */
package com.fenrivia.sfs.vpn

import android.graphics.Color
import app.ads2.AdManager
import app.vpn.ui.applyRemoteConfig
import app.vpn.ui.Server
import app.vpn.ui.pingAndPublishServers
import app.vpn.ui.ServerRepository
import app.vpn.ui.VpnConfig
import com.fenrivia.sfs.vpn.api.colorForLevel
import com.fenrivia.sfs.vpn.api.getFlagResource
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under start-up, splash and remote config: server list parsing, flags and ping colours, rollouts, remote config. */
@RunWith(RobolectricTestRunner::class)
class StartupRulesTest {
    @Test
    fun parseServersReadsFieldsSkipsBadEntriesAndRejectsMalformedText() {
        // The input mixes good entries with ones to skip: a bare 7 inside vls, a string, a country
        // with no vls and one whose vls is not an array. Only entries with "at" true also enter
        // the recommended list.
        val (all, recommended) = ServerRepository.parseServers(
            """[{"vps":"us","vls":[{"vip":"10.0.0.1","vnm":"US 1","vd":"1194","vc":"443","at":true},
                                  {"vip":"10.0.0.2","vnm":"US 2","vd":"1195","vc":"444"}, 7]},
                "text", {"vps":"de"}, {"vps":"de","vls":"none"},
                {"vps":"gb","vls":[{"vip":"10.0.0.3","vnm":"UK","vd":"1196","vc":"445","at":true}]}]""")
        assertEquals(listOf("10.0.0.1 US 1 us 1194 443", "10.0.0.2 US 2 us 1195 444", "10.0.0.3 UK gb 1196 445"),
            all.map { "${it.host} ${it.alias} ${it.countryCode} ${it.udp} ${it.tcp}" })
        assertEquals(listOf(all[0], all[2]), recommended)
        // Recommended holds the same Server objects as all, not copies.
        assertSame(all[2], recommended[1])

        // Null, empty text, an empty array and a country with no servers all give two empty lists
        // rather than throwing.
        for (none in listOf(null, "", "[]", """[{"vps":"us","vls":[]}]""")) {
            val (noServers, noRecommended) = ServerRepository.parseServers(none)
            assertTrue(none.toString(), noServers.isEmpty() && noRecommended.isEmpty())
        }
        // Text that is not a JSON array, a single object included, throws JSONException.
        for (malformed in listOf("{", "<html>", """{"vps":"us"}""")) {
            assertThrows(malformed, JSONException::class.java) { ServerRepository.parseServers(malformed) }
        }
    }

    // Two loads may overlap (the saving edit and the store's collector both start one): the one cancelled leaves the list.
    @Test
    fun aCancelledServerLoadLeavesTheListToTheNewerOne() {
        Host.await(3000) { false } // the start-up work's own loads first
        val newer = mutableListOf(Server("127.0.0.2", "Newer", "us", "1", "2"))
        runBlocking {
            launch { pingAndPublishServers(Pair(newer, newer)) }.join()
            // cancel() cancels the launched coroutine before the call, so the older load runs
            // already cancelled and must not publish its list.
            launch { cancel(); pingAndPublishServers(Pair(mutableListOf(Server("127.0.0.3", "Older", "us", "1", "2")), newer)) }.join()
        }
        assertEquals(listOf("Newer"), ServerRepository.servers.map { it.alias })
    }

    @Test
    fun flagFallsBackToSmartAndPingColourChangesAbove250And350() {
        assertEquals(R.drawable.f_us, getFlagResource("US"))
        assertEquals(R.drawable.f_gb, getFlagResource("gb"))
        // An unknown code, an empty one and "smart" all fall back to f_smart; "US" and "gb" both
        // resolve, so case does not matter.
        for (unknown in listOf("xx", "", "smart")) assertEquals(R.drawable.f_smart, getFlagResource(unknown))

        val green = Color.parseColor("#00bd00")
        val orange = Color.parseColor("#EDAA20")
        val red = Color.parseColor("#E00D0D")
        // Each edge belongs to the lower colour: 250 is green and 350 orange, and negative values
        // count as green.
        assertEquals(listOf(green, green, green, orange, orange, red),
            listOf(-1, 0, 250, 251, 350, 351).map { colorForLevel(it) })
    }

    @Test
    fun rolloutAtZeroNeverAndAtHundredAlways() {
        val checks = listOf(VpnConfig::isRolloutA, VpnConfig::isRolloutB, VpnConfig::isRolloutC)
        try {
            for (percent in listOf(0, 100)) {
                VpnConfig.rolloutPercentA = percent
                VpnConfig.rolloutPercentB = percent
                VpnConfig.rolloutPercentC = percent
                for (check in checks) {
                    // All 300 draws per check must equal percent == 100: never true at 0, always
                    // true at 100.
                    assertEquals("$check at $percent", setOf(percent == 100), (1..300).map { check() }.toSet())
                }
            }
        } finally {
            VpnConfig.rolloutPercentA = 50
            VpnConfig.rolloutPercentB = 0
            VpnConfig.rolloutPercentC = 0
        }
    }

    @Test
    fun remoteConfigKeepsValuesOnFailedFetchAndOnMissingOrBadKeys() {
        val config = FirebaseRemoteConfig.getInstance()
        // The start-up's fetch is done once this one is (one fetch thread).
        val fetch = config.fetchAndActivate()
        // Polls every 10 ms until the task is complete, whether it succeeded or failed.
        while (!fetch.isComplete) Thread.sleep(10)
        // The stand-in's activated values, replaced here by the values a console could hold.
        @Suppress("UNCHECKED_CAST")
        val active = FirebaseRemoteConfig::class.java.getDeclaredField("active")
            .apply { isAccessible = true }.get(config) as MutableMap<String, String>
        val saved = HashMap(active)
        // Builds a task that is already finished, either succeeded with true or failed with an
        // "offline" exception.
        fun fetchTask(ok: Boolean): Task<Boolean> =
            TaskCompletionSource<Boolean>().apply { if (ok) setResult(true) else setException(Exception("offline")) }.task
        try {
            VpnConfig.splashAdWaitSec = 7
            VpnConfig.returnAdWaitSec = 7
            VpnConfig.showPrivacyNotice = false
            VpnConfig.blockedCountries = "XX"
            AdManager.appOpenUnitId = "kept"
            active.clear()
            active.putAll(mapOf("fetchCount" to "3", "maxRetries" to " 5 ", "vpnEnabled" to "true", "blockedCountries" to "CN", "adUnitIdA" to "a"))
            // A failed fetch leaves every value alone, even though the active map holds valid
            // ones.
            applyRemoteConfig(fetchTask(false))
            assertEquals(listOf<Any>(7, 7, false, "XX", "kept"), configuredValues())

            // Empty numbers, non-numbers, a boolean written as yes, an empty country list and a
            // missing ad unit key are each ignored, keeping the earlier values.
            active.putAll(mapOf("fetchCount" to "", "maxRetries" to "many", "vpnEnabled" to "yes", "blockedCountries" to ""))
            active.remove("adUnitIdA")
            applyRemoteConfig(fetchTask(true))
            assertEquals(listOf<Any>(7, 7, false, "XX", "kept"), configuredValues())

            // With good values and a successful fetch, numbers are read after trimming spaces, so
            // " 5 " becomes 5.
            active.putAll(mapOf("fetchCount" to "3", "maxRetries" to " 5 ", "vpnEnabled" to "true", "blockedCountries" to "CN", "adUnitIdA" to "a"))
            applyRemoteConfig(fetchTask(true))
            assertEquals(listOf<Any>(3, 5, true, "CN", "a"), configuredValues())
        } finally {
            // Restoring the saved map and applying it again returns the singletons to the values
            // the start-up set.
            active.clear()
            active.putAll(saved)
            applyRemoteConfig(fetchTask(true))
        }
    }

    /**
     * The order matches the expected lists: the two ad waits, the privacy flag, the blocked
     * countries, then the app-open unit id.
     */
    private fun configuredValues() = listOf<Any>(VpnConfig.splashAdWaitSec, VpnConfig.returnAdWaitSec, VpnConfig.showPrivacyNotice,
        VpnConfig.blockedCountries, AdManager.appOpenUnitId)
}
