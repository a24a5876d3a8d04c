// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig (its metadata loader is reached only through a protected getter): its metadata loader.
package app.fonts

import androidx.emoji2.text.EmojiCompat

class FontRequestEmojiCompatConfig(@JvmField val loader: EmojiCompat.MetadataRepoLoader)
