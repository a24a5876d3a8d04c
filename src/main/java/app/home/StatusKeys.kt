/*
 * Pairs the status preference key with the wrapper that carries its value downstream; both are
 * used by PreferenceFlowCollector kind 0.
 */
package app.home

import androidx.datastore.preferences.core.stringPreferencesKey

/** Preference key of the last VPN status name (PreferenceFlowCollector kind 0 reads it). */
object StatusKeys {
    val status = stringPreferencesKey("status")
}

/** The stored status name handed on by PreferenceFlowCollector kind 0; null when none was stored. */
class VpnStatusState(val status: String?)
