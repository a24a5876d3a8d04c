package com.fenrivia.sfs.vpn.api

class ServiceRunnable(val service: VPNWorkService, val type: Int) : Runnable {
	override fun run() {
		// Both type values stop the tunnel as not started by the user.
		when (type) {
			0 -> {
				service.vpnSession?.stopTunnel(isUser = false)
			}
			else -> {
				service.vpnSession?.stopTunnel(isUser = false)
			}
		}
	}
}
