// Stand-in for Firebase Remote Config's ConfigCacheClient (not served): its ConfigStorageClient (context, file name).
package app.ads

import android.content.Context

class ConfigCacheClient(@JvmField val storageClient: ConfigStorageClient) {
    class ConfigStorageClient(@JvmField val context: Context, @JvmField val fileName: String)
}
