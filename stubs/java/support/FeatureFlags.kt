// Stand-in for the Facebook SDK's feature check as the merged code calls it: hands on to the public FeatureManager.
package support

import com.facebook.internal.FeatureManager

object FeatureFlags {
    fun isEnabled(feature: FeatureManager.Feature): Boolean = FeatureManager.isEnabled(feature)
}
