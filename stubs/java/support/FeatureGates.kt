// Stand-in for the Facebook SDK's gatekeeper check as the merged code calls it: hands on to the public FetchedAppGateKeepersManager.
package support

import com.facebook.internal.FetchedAppGateKeepersManager

object FeatureGates {
    fun isOn(name: String, applicationId: String, defaultValue: Boolean): Boolean =
        FetchedAppGateKeepersManager.getGateKeeperForKey(name, applicationId, defaultValue)
}
