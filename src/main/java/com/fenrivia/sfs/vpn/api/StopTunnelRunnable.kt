/*
 * Stops the service's current VPN session as a Runnable; when vpnSession is null, running it does
 * nothing.
 */
package com.fenrivia.sfs.vpn.api

class StopTunnelRunnable(val service: VPNWorkService, val type: Int) : Runnable {
	override fun run() {
		// Both type values stop the tunnel as not replaced by a new start.
		when (type) {
			0 -> {
				service.vpnSession?.stopTunnel(replaced = false)
			}
			else -> {
				service.vpnSession?.stopTunnel(replaced = false)
			}
		}
	}
}
