// Stand-in for androidx.emoji2's DefaultEmojiCompatConfig lookup as the merged loader calls it: no downloadable font provider here.
package app.fontprovider

import android.content.Context
import app.fonts.FontResult

object FontProviderFinder {
    fun create(context: Context): FontResult? = null
}
