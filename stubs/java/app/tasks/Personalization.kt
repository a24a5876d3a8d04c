// Stand-in for Firebase Remote Config's Personalization (not served): the analytics connector provider and the logged choice ids.
package app.tasks

import app.inject.Provider
import app.measurement.AnalyticsConnector

class Personalization(@JvmField val analyticsConnector: Provider<AnalyticsConnector?>) {
    @JvmField val loggedChoiceIds: MutableMap<String, String> = HashMap()
}
