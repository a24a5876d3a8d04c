// Stand-in for Firebase Remote Config's ConfigCacheClient (not served): its ConfigStorageClient (context, file name).
package app.ads

import android.content.Context

class FileStoreHandle(@JvmField val fileStore: Store) {
    class Store(@JvmField val context: Context, @JvmField val fileName: String)
}
