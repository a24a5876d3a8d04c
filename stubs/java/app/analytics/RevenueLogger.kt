// Stand-in for Facebook's AppEventsLoggerImpl (Kotlin-internal in facebook-core 16.3.0): hands the purchase on to the public AppEventsLogger.
package app.analytics

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

class RevenueLogger(private val context: Context, private val applicationId: String?) {
    fun logPurchase(amount: BigDecimal, currency: Currency, parameters: Bundle, implicitlyLogged: Boolean) {
        // implicitlyLogged is ignored: the public logger always logs an explicit purchase.
        AppEventsLogger.newLogger(context, applicationId).logPurchase(amount, currency, parameters)
    }
}
