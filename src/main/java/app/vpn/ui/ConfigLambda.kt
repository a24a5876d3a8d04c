/*
 * Bundles several one-argument callbacks into a single class whose integer kind selects the
 * behavior, with one shared companion instance per kind. Kind 0 clears the selected server and
 * kind 2 configures remote-config settings. Kinds 1, 3 and any other value only cast their
 * argument to a back-pressed callback and return Unit.
 */
package app.vpn.ui

import androidx.activity.OnBackPressedCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class ConfigLambda(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                // The flag itself is ignored; the cast only throws ClassCastException when a
                // non-Boolean is passed.
                p1 as Boolean

                if (ServerRepository.selectedServer != null) {
                    ServerRepository.selectedServer = null
                }

                return Unit
            }

            1 -> {
                p1 as OnBackPressedCallback
                return Unit
            }

            2 -> {
                p1 as FirebaseRemoteConfigSettings.Builder
                // 3600 seconds means a fetch reuses cached values unless an hour has passed since
                // the last fetch.
                p1.setMinimumFetchIntervalInSeconds(3600L)
                return Unit
            }

            3 -> {
                p1 as OnBackPressedCallback
                return Unit
            }

            else -> {
                p1 as OnBackPressedCallback
                return Unit
            }
        }
    }

    companion object {
        @JvmField
        val RESET_SELECTED_SERVER = ConfigLambda(kind = 0)
        @JvmField
        val NET_SECURITY_BACK_NOOP = ConfigLambda(kind = 1)
        @JvmField
        val REMOTE_CONFIG_SETTINGS = ConfigLambda(kind = 2)
        @JvmField
        val SITES_LOADING_BACK_NOOP = ConfigLambda(kind = 3)
        @JvmField
        val BACK_NOOP_THIRD = ConfigLambda(kind = 4)
    }
}
