package app.vpn.ui

import app.ads2.AdManager
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Completion of VpnConfig.initRemoteConfig: copies the fetched values into VpnConfig and the
 * AdManager unit ids (a key that is absent or empty keeps the current value), and saves the
 * "servers" list, the fallback when the server-list API gives none.
 */
fun RemoteConfigFetchComplete(task: Task<Boolean>) {
    if (!task.isSuccessful) return
    val config = FirebaseRemoteConfig.getInstance()
    fun text(key: String, apply: (String) -> Unit) = config.getString(key).takeIf { it.isNotEmpty() }?.let(apply)
    fun int(key: String, apply: (Int) -> Unit) = config.getString(key).trim().toIntOrNull()?.let(apply)
    fun flag(key: String, apply: (Boolean) -> Unit) = config.getString(key).trim().toBooleanStrictOrNull()?.let(apply)

    VpnConfig.lastFetchTime = System.currentTimeMillis()
    int("fetchCount") { VpnConfig.fetchCount = it }
    int("sampleCount") { VpnConfig.sampleCount = it }
    int("retryDelay") { VpnConfig.retryDelay = it }
    int("failCount") { VpnConfig.failCount = it }
    int("launchCount") { VpnConfig.launchCount = it }
    int("configVersion") { VpnConfig.configVersion = it }
    flag("vpnEnabled") { VpnConfig.vpnEnabled = it }
    int("maxRetries") { VpnConfig.maxRetries = it }
    int("maxAttempts") { VpnConfig.maxAttempts = it }
    int("timeoutSec") { VpnConfig.timeoutSec = it }
    int("pingIntervalSec") { VpnConfig.pingIntervalSec = it }
    int("maxLatency") { VpnConfig.maxLatency = it }
    text("blockedCountries") { VpnConfig.blockedCountries = it }
    int("cooldown") { VpnConfig.cooldown = it }
    flag("adsEnabled") { VpnConfig.adsEnabled = it }
    int("rolloutPercentA") { VpnConfig.rolloutPercentA = it }
    int("rolloutPercentB") { VpnConfig.rolloutPercentB = it }
    int("rolloutPercentC") { VpnConfig.rolloutPercentC = it }
    flag("flagged") { VpnConfig.flagged = it }
    int("adPercent") { VpnConfig.adPercent = it }
    int("timeoutSeconds") { VpnConfig.timeoutSeconds = it }

    text("adUnitIdA") { AdManager.adUnitIdA = it }
    text("adUnitIdB") { AdManager.adUnitIdB = it }
    text("adUnitIdC") { AdManager.adUnitIdC = it }
    text("adUnitIdD") { AdManager.adUnitIdD = it }
    text("adUnitIdE") { AdManager.adUnitIdE = it }

    ServerRepository.saveServers(config.getString("servers"))
}
