// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig: its metadata loader.
package app.fonts

class FontResult(@JvmField val loader: FontLoader)
