package com.fenrivia.sfs.vpn.api

import androidx.datastore.preferences.core.booleanPreferencesKey

/** Preference keys of the app's "info" DataStore that have no other owner. */
object Vars {
    val home_available = booleanPreferencesKey("home_available")
}
