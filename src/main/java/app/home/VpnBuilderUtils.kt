/*
 * Static wrappers over VpnService.Builder route calls, callable from Java without an instance.
 */
package app.home

import android.net.IpPrefix
import android.net.VpnService

/** Adds a route to, or excludes it from, the tunnel being built. */
object VpnBuilderUtils {
    /**
     * The Builder methods that take an IpPrefix exist only from API 33, so callers must check the
     * release first.
     */
    @JvmStatic
    fun includeRoute(builder: VpnService.Builder, prefix: IpPrefix) {
        builder.addRoute(prefix)
    }

    @JvmStatic
    fun excludeRoute(builder: VpnService.Builder, prefix: IpPrefix) {
        builder.excludeRoute(prefix)
    }
}
