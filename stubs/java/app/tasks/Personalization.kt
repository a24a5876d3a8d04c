// Stand-in for Firebase Remote Config's Personalization (not served): analytics connector provider e, logged choice ids i.
package app.tasks

import app.inject.Supplier
import app.measurement.AnalyticsProvider

class Personalization(@JvmField val e: Supplier<AnalyticsProvider?>) {
    @JvmField val i: MutableMap<String, String> = HashMap()
}
