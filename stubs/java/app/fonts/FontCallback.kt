// Stand-in for the MetadataRepoLoaderCallback that EmojiCompatInitializer.BackgroundDefaultLoader hands to the font loader:
// passes the outcome on to the caller's callback, then shuts the loading executor down.
package app.fonts

import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import java.util.concurrent.ThreadPoolExecutor

class FontCallback(
    @JvmField val callback: EmojiCompat.MetadataRepoLoaderCallback,
    @JvmField val executor: ThreadPoolExecutor,
) : EmojiCompat.MetadataRepoLoaderCallback() {
    override fun onLoaded(metadataRepo: MetadataRepo) {
        try {
            callback.onLoaded(metadataRepo)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(throwable: Throwable?) {
        try {
            callback.onFailed(throwable)
        } finally {
            executor.shutdown()
        }
    }
}
