// Stand-in for androidx.emoji2's EmojiCompat.MetadataRepoLoader as the merged loader calls it.
package app.fonts

interface FontLoader {
    fun load(callback: FontCallback)
}
