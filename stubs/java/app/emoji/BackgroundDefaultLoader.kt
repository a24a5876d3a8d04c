// Stand-in for EmojiCompatInitializer.BackgroundDefaultLoader (package-private in androidx.emoji2): its context.
package app.emoji

import android.content.Context

class BackgroundDefaultLoader(@JvmField val context: Context)
