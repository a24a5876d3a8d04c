// Stand-in for the MetadataRepoLoaderCallback that EmojiCompatInitializer.BackgroundDefaultLoader hands to the font loader.
package app.fonts

import androidx.emoji2.text.EmojiCompat
import java.util.concurrent.ThreadPoolExecutor

class FontCallback(
    @JvmField val callback: EmojiCompat.MetadataRepoLoaderCallback,
    @JvmField val executor: ThreadPoolExecutor,
)
