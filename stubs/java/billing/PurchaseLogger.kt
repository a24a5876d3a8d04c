// Stand-in for the Facebook SDK's in-app purchase logger (internal): no billing service here, so nothing is bought or logged.
package billing

import android.content.Context

object PurchaseLogger {
    var billingService: Any? = null

    fun logPurchases(context: Context, purchases: ArrayList<String>?, subscription: Boolean) {
    }
}
