// Stand-in for androidx.emoji2's DefaultEmojiCompatConfig lookup as the merged loader calls it: no downloadable font provider here.
package app.fontprovider

import android.content.Context
import app.fonts.FontRequestEmojiCompatConfig

object DefaultEmojiCompatConfig {
    /**
     * Always null here; androidx returns a config when it finds an installed emoji font provider.
     */
    fun create(context: Context): FontRequestEmojiCompatConfig? = null
}
