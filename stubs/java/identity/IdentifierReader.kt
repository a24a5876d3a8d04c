// Stand-in for the Facebook SDK's AttributionIdentifiers lookup (internal): no attribution identifiers here.
package identity

import android.content.Context

object IdentifierReader {
    /**
     * Always null here, while the SDK returns the identifiers it can read.
     */
    fun read(context: Context): Identifiers? = null

    class Identifiers(val enabled: Boolean)
}
