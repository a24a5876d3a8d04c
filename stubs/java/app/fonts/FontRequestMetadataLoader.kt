// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (package-private): its lock and loading executor.
package app.fonts

import androidx.emoji2.text.EmojiCompat
import java.util.concurrent.Executor

abstract class FontRequestMetadataLoader : EmojiCompat.MetadataRepoLoader {
    @JvmField val lock = Any()
    @JvmField var executor: Executor? = null
}
