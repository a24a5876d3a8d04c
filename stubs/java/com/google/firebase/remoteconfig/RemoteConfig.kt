// Stand-in for the Firebase Remote Config KTX builder function remoteConfigSettings { }.
package com.google.firebase.remoteconfig

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings {
    val builder = FirebaseRemoteConfigSettings.Builder()
    builder.init()
    return builder.build()
}
