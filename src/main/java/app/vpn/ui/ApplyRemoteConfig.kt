/*
 * Acts only on a successful fetch. Each key is parsed by one of three local helpers and written to
 * its target only if parsing succeeds, so a failed fetch or a bad value keeps the earlier
 * settings.
 */
package app.vpn.ui

import app.ads2.AdManager
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Completion of VpnConfig.initRemoteConfig: copies the fetched values into VpnConfig and the
 * AdManager unit ids (a key that is absent or empty keeps the current value), and saves the
 * "servers" list, the fallback when the server-list API gives none.
 */
fun applyRemoteConfig(task: Task<Boolean>) {
    if (!task.isSuccessful) return
    val config = FirebaseRemoteConfig.getInstance()
    // Empty strings are rejected, and getString returns an empty string for a key with no value.
    fun text(key: String, apply: (String) -> Unit) = config.getString(key).takeIf { it.isNotEmpty() }?.let(apply)
    // Whitespace is trimmed first; " 12 " gives 12, while "12.5" or "abc" gives null, and the
    // field keeps its value.
    fun int(key: String, apply: (Int) -> Unit) = config.getString(key).trim().toIntOrNull()?.let(apply)
    // Strict parsing accepts only lowercase "true" or "false"; "True" or "1" leaves the flag
    // unchanged.
    fun flag(key: String, apply: (Boolean) -> Unit) = config.getString(key).trim().toBooleanStrictOrNull()?.let(apply)

    // The fetch time is recorded even if no key parses.
    VpnConfig.lastFetchTime = System.currentTimeMillis()
    // Key names differ from their targets, and only these pairings decide which field each key
    // sets; for example, fetchCount feeds splashAdWaitSec.
    int("fetchCount") { VpnConfig.splashAdWaitSec = it }
    int("sampleCount") { VpnConfig.sampleCount = it }
    int("retryDelay") { VpnConfig.adLoadRetries = it }
    int("failCount") { VpnConfig.splashAdPollSec = it }
    int("launchCount") { VpnConfig.homeBackAdPercent = it }
    int("configVersion") { VpnConfig.connectRetryCount = it }
    flag("vpnEnabled") { VpnConfig.showPrivacyNotice = it }
    int("maxRetries") { VpnConfig.returnAdWaitSec = it }
    int("maxAttempts") { VpnConfig.maxAdShows = it }
    int("timeoutSec") { VpnConfig.sessionLimitMinutes = it }
    int("pingIntervalSec") { VpnConfig.connectRetryIntervalSec = it }
    int("maxLatency") { VpnConfig.stopAdPercent = it }
    text("blockedCountries") { VpnConfig.blockedCountries = it }
    int("cooldown") { VpnConfig.connectAdWaitSec = it }
    flag("adsEnabled") { VpnConfig.adsEnabled = it }
    int("rolloutPercentA") { VpnConfig.rolloutPercentA = it }
    int("rolloutPercentB") { VpnConfig.rolloutPercentB = it }
    int("rolloutPercentC") { VpnConfig.rolloutPercentC = it }
    flag("flagged") { VpnConfig.promptNotifications = it }
    int("adPercent") { VpnConfig.adPercent = it }
    int("timeoutSeconds") { VpnConfig.speedProbeWaitSec = it }

    text("adUnitIdA") { AdManager.appOpenUnitId = it }
    text("adUnitIdB") { AdManager.nativeUnitId = it }
    text("adUnitIdC") { AdManager.loader1UnitId = it }
    text("adUnitIdD") { AdManager.loader2UnitId = it }
    text("adUnitIdE") { AdManager.bestUnitId = it }

    // The raw servers string is saved on every successful fetch, even when it is empty.
    ServerRepository.saveServers(config.getString("servers"))
}
