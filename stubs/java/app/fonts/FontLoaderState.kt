// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (package-private): its lock and loading executor.
package app.fonts

import java.util.concurrent.Executor

abstract class FontLoaderState : FontLoader {
    @JvmField val lock = Any()
    @JvmField var executor: Executor? = null
}
