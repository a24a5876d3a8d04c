/*
 * Defines a shared DataStore preference key: homeAvailable is a Boolean key named home_available.
 */
package com.fenrivia.sfs.vpn.api

import androidx.datastore.preferences.core.booleanPreferencesKey

/** Preference keys of the app's "info" DataStore that have no other owner. */
object PrefKeys {
    val homeAvailable = booleanPreferencesKey("home_available")
}
