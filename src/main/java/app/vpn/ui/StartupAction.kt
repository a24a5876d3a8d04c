/*
 * Provides two shared actions. NOOP does nothing. STARTUP refills an empty server list, loads a
 * native ad only while the VPN is disconnected, then refreshes ads and loads the app-open ad.
 */
package app.vpn.ui

import com.fenrivia.sfs.vpn.api.VpnStatus
import app.ads2.AdManager

internal class StartupAction private constructor(
  val action: Int,
) : () -> Any {
  companion object {
    val NOOP: StartupAction = StartupAction(0)

    val STARTUP: StartupAction = StartupAction(1)
  }

  override fun invoke() =
      when (action) {
        // Only action 0 is a no-op, and every other value runs the startup steps.
        0 -> Unit
        else -> {
          if (ServerRepository.servers.isEmpty()) {
            ServerRepository.resetServers()
          }
          if (!VpnStatus.isConnected()) AdManager.loadNative()
          AdManager.refreshAds()
          AdManager.loadAppOpen()
          Unit
        }
      }
}
