// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings as ConfigMetadataClient reads it (not served).
package app.tasks

class AppInitializer(@JvmField val minimumFetchInterval: Long)
