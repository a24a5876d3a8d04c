// Stand-in for the Facebook SDK's InAppPurchaseEventManager (internal): the store answers unpaid (no purchases).
package billing

import android.content.Context
import java.lang.reflect.Method

/**
 * Queries give empty lists, lookups null; the SDK queries billing.
 */
object PurchaseQuery {
    fun queryPurchases(context: Context, billingService: Any?): ArrayList<String> = ArrayList()

    fun findClass(context: Context, name: String): Class<*>? = null

    fun findMethod(type: Class<*>, name: String): Method? = null

    fun queryHistory(context: Context, billingService: Any?): ArrayList<String> = ArrayList()

    fun queryByType(context: Context, billingService: Any?, type: String): ArrayList<String> = ArrayList()

    fun filterPurchases(purchases: ArrayList<String>): ArrayList<String> = purchases
}
