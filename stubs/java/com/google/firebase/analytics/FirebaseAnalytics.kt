// Stand-in for Firebase Analytics (FirebaseAnalytics and the Firebase.analytics extension): logs each event with its parameters to android.util.Log, tag "FirebaseAnalytics".
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log
import com.google.firebase.Firebase

private val instance = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics
    get() = instance

class FirebaseAnalytics internal constructor() {
    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${@Suppress("DEPRECATION") params.get(it)}" }
        // Events only go to the log, while Firebase Analytics uploads them.
        Log.i("FirebaseAnalytics", "Logging event: $name {${values ?: ""}}")
    }
}
