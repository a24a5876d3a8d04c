package com.fenrivia.sfs.vpn.api

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

// --- DataStore extension ---
// Uses the delegate held by VPNApp so every caller shares one DataStore instance
val Application.dataStore: DataStore<Preferences> by VPNApp.dataStoreDelegate
