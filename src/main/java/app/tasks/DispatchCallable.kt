/*
 * Each call() casts target and payload for its kind and runs that kind's work. The kinds store
 * fetch settings in preferences, write a config container to a file, load a Lottie composition
 * from an asset or a stream, update a list repository, or run a callable into a ResultLatch and
 * release its latch.
 */
package app.tasks

import app.ads.ConfigCacheClient
import app.ads.ConfigContainer
import app.lists.ListRepository
import app.listupdate.ListUpdateTarget
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import com.airbnb.lottie.LottieComposition
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.concurrent.Callable

// Runs one of several deferred tasks, chosen by [kind], on the thread that calls it.
class DispatchCallable(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Callable<Any?> {

    /**
     * Shortcut for kind 3, which hands the stream to LottieCompositionFactory.fromJsonInputStreamSync.
     */
    constructor(input: ByteArrayInputStream) : this(3, input, null)

    override fun call(): Any? {
        when (kind) {
            0 -> {
                val entry = target as ConfigMetadataClient
                val settings = payload as FirebaseRemoteConfigSettings
                val configPrefs = entry.configPrefs
                // The edit is committed inside configPrefs.lock; the fetch timeout is always 60
                // seconds, and only the minimum fetch interval comes from settings.
                synchronized(configPrefs.lock) {
                    val editor = configPrefs.prefs.edit()
                    editor.putLong("fetch_timeout_in_seconds", 60L)
                        .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds).commit()
                }
                return null
            }
            1 -> {
                val handle = target as ConfigCacheClient
                val content = payload as ConfigContainer
                val store = handle.storageClient
                // Mode 0 overwrites the file; locking store keeps two writes from interleaving,
                // and the stream is closed even when write throws.
                synchronized(store) {
                    val stream = store.context.openFileOutput(store.fileName, 0)
                    try {
                        stream.write(content.containerJson.toString().toByteArray(Charsets.UTF_8))
                    } finally {
                        stream.close()
                    }
                }
                return null
            }
            2 -> {
                val view = target as LottieAnimationView
                val useCache = true // cacheComposition, LottieAnimationView's default (its field is private)
                val assetName = payload as String
                val result: LottieResult<LottieComposition>
                if (useCache) {
                    val context = view.context
                    // The cache key is "asset_" plus the asset name, so a later load of the same
                    // name can reuse Lottie's cached composition.
                    result = LottieCompositionFactory.fromAssetSync(context, assetName, "asset_" + assetName)
                } else {
                    result = LottieCompositionFactory.fromAssetSync(view.context, assetName, null)
                }
                return result
            }
            3 -> return LottieCompositionFactory.fromJsonInputStreamSync(target as InputStream, payload as String)
            4 -> {
                val holder = target as ListUpdateTarget
                (holder.repository as ListRepository).update(holder.key as String, payload as List<*>)
                return null
            }
            else -> {
                val task = target as ResultLatch
                val callable = payload as Callable<*>
                try {
                    // countDown runs in finally, so threads waiting on initLatch are released even
                    // if callable throws; the exception then propagates and storedValue keeps its
                    // earlier value, and a null initLatch means nothing is counted down.
                    task.storedValue = callable.call()
                } finally {
                    val latch = task.initLatch
                    latch?.countDown()
                }
                return null
            }
        }
    }
}
