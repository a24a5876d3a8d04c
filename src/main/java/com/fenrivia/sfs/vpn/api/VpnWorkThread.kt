/*
 * Runs one VPN session on its own thread. run() turns the VpnProfile into OpenVPN 3 config text
 * and fills a ClientAPI_Config with it and with device details. It validates that config with
 * eval_config and then calls connect(). When connect() returns, it posts a final status and clears
 * the service's session under the service lock. Unless a restart is in progress, it then stops the
 * service. Another thread calls stopTunnel() to end the session, and its flag selects the final
 * status level.
 */
package com.fenrivia.sfs.vpn.api

import android.app.Service
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import java.util.Locale
import java.util.Vector

class VpnWorkThread(service: VPNWorkService, profile: VpnProfile) : Thread("VPNWorkThread") {
	val tunnel: VpnClient = VpnClient(service, profile)
	/**
	 * True from the start of run() until it returns. The service's session cleanup reads it before
	 * interrupting the thread.
	 */
	var running = false

	/**
	 * replaced is stored as exitFromReplace, which decides the status level posted when run()
	 * finishes.
	 */
	fun stopTunnel(replaced: Boolean) {
		tunnel.exitFromReplace = replaced

		// The flag is set before stop() so it is already in place when run() reaches the status
		// step after connect() returns.
		tunnel.stop()
	}

	override fun run() {
		running = true
		toString()
		// The service and profile come from the tunnel, because the constructor arguments are not
		// kept as fields.
		val tunnel = tunnel
		val service = tunnel.service
		val profile = tunnel.profile
		val configBuilder = StringBuilder()
		configBuilder.append("# Config for OpenVPN 3 C++\n")
		configBuilder.append("client\n")
		configBuilder.append("verb 4\n")
		val connectRetryMax = profile.connectRetryMax
		// A null connectRetryMax becomes the "-1" marker, which leaves connect-retry-max out of the
		// config.
		if (connectRetryMax == null) {
			profile.connectRetryMax = "-1"
		}
		if (profile.connectRetryMax != "-1") {
			configBuilder.append("connect-retry-max ")
			configBuilder.append(profile.connectRetryMax)
			configBuilder.append("\n")
		}
		val connectRetry = profile.connectRetry
		// Empty values are replaced in the profile itself with defaults, so the connect-retry line
		// is always written, for example connect-retry 2 300.
		if (TextUtils.isEmpty(connectRetry)) {
			profile.connectRetry = "2"
		}
		val connectRetryMaxTime = profile.connectRetryMaxTime
		if (TextUtils.isEmpty(connectRetryMaxTime)) {
			profile.connectRetryMaxTime = "300"
		}
		configBuilder.append("connect-retry ")
		configBuilder.append(profile.connectRetry)
		configBuilder.append(" ")
		configBuilder.append(profile.connectRetryMaxTime)
		configBuilder.append("\n")
		configBuilder.append("resolv-retry 60\n")
		configBuilder.append("dev tun\n")

		// Remotes go inline unless some connection carries its own custom options
		val connections = profile.connections
		// A single connection is written inline. Several connections are inline only if none uses custom
		// options; otherwise inlineConnections is false and they become connection blocks at the end.
		val inlineConnections = if (connections.size == 1) {
			configBuilder.append(profile.connections[0].toConfigBlock())
			true
		} else {
			// A connection counts as global when it has no custom config text or does not use it.
			val allGlobal = profile.connections.all { it.customConfig.isNullOrEmpty() || !it.useCustomConfig }
			if (allGlobal) {
				for (item in profile.connections) {
					configBuilder.append(item.toConfigBlock())
				}
			}
			allGlobal
		}

		val caCert = profile.caCert
		if (!TextUtils.isEmpty(caCert)) {
			configBuilder.append(VpnProfile.formatConfigLine("ca", caCert))
		}

		// Unlike ca, the key and cert lines are written without an emptiness check.
		configBuilder.append(VpnProfile.formatConfigLine("key", profile.clientKey))
		configBuilder.append(VpnProfile.formatConfigLine("cert", profile.clientCert))

		val crlFile: String? = null
		if (!TextUtils.isEmpty(crlFile)) {
			configBuilder.append(VpnProfile.formatConfigLine("crl-verify", crlFile))
		}

		// tlsAuthDirection picks the tls-crypt, tls-crypt-v2 or tls-auth directive, and any other
		// non-empty value is also written as key-direction.
		if (profile.tlsAuthEnabled) {
			val authType = profile.tlsAuthDirection
			val tlsCryptAuth = authType == "tls-crypt"
			val tlsCryptV2Auth = authType == "tls-crypt-v2"
			val tlsKey = profile.tlsKey

			if (tlsCryptAuth) {
				configBuilder.append(VpnProfile.formatConfigLine("tls-crypt", tlsKey))
			} else if (tlsCryptV2Auth) {
				configBuilder.append(VpnProfile.formatConfigLine("tls-crypt-v2", tlsKey))
			} else {
				configBuilder.append(VpnProfile.formatConfigLine("tls-auth", tlsKey))
			}

			// For example, tlsAuthDirection 1 writes a tls-auth line followed by key-direction 1,
			// while tls-crypt writes only the tls-crypt line.
			if (!TextUtils.isEmpty(authType) && !tlsCryptAuth && !tlsCryptV2Auth) {
				configBuilder.append("key-direction ").append(authType).append("\n")
			}
		}

		// useDefaultRoute sends all IPv4 traffic through the tunnel. Otherwise both route lists
		// are empty, so no IPv4 route lines are added.
		var routeLines = if (profile.useDefaultRoute) "route 0.0.0.0 0.0.0.0 vpn_gateway\n"
		else {
			val includedRoutes = Vector<String>()
			val excludedRoutes = Vector<String>()
			buildString {
				for (route in  includedRoutes) {
					append("route ").append(route).append(" vpn_gateway\n")
				}
				for (route in  excludedRoutes) {
					append("route ").append(route).append(" net_gateway\n")
				}
			}
		}

		// The IPv6 default route goes straight into the builder, so it comes before routeLines,
		// which are appended after this block.
		if (profile.useDefaultRouteV6) {
			configBuilder.append("route-ipv6 ::/0\n")
		} else {
			val ipv6Routes = Vector<String>()
			val ipv6Requests = "".split(Regex("[\n \t]"))
			for (v6Route in ipv6Requests) {
				if (v6Route != "") {
					ipv6Routes.add(v6Route)
				}
			}

			routeLines +=
				buildString {
				for (route in ipv6Routes) {
					append("route-ipv6 ").append(route).append("\n")
				}
			}
		}
		configBuilder.append(routeLines)

		configBuilder.append("nobind\n")
		if (profile.checkRemoteCn) {
			val host = profile.remoteCn
			if (!TextUtils.isEmpty(host)) {
				configBuilder.append("verify-x509-name ").append(VpnProfile.quoteConfigValue(host)).append(" name\n")
			}
			else {
				// Without remoteCn the first connection's host is used, so connections must not be
				// empty here.
				configBuilder.append("verify-x509-name ").append(VpnProfile.quoteConfigValue(profile.connections[0].host)).append(" name\n")
			}

			val x509UsernameField: String? = null
			if (!TextUtils.isEmpty(x509UsernameField)) {
				configBuilder.append("x509-username-field ").append(x509UsernameField).append("\n")
			}
		}

		if (profile.expectTlsCert) {
			configBuilder.append("remote-cert-tls server\n")
		}

		val dataCiphers = profile.dataCipherList
		if (!TextUtils.isEmpty(dataCiphers)) {
			configBuilder.append("data-ciphers ").append(dataCiphers).append("\n")
		}

		val cipher = profile.cipherName
		if (!TextUtils.isEmpty(cipher)) {
			configBuilder.append("cipher ").append(cipher).append("\n")
		}

		val auth = profile.authDigest
		if (!TextUtils.isEmpty(auth)) {
			configBuilder.append("auth ").append(auth).append("\n")
		}

		// The same flag is passed to tunPersist on the config object below.
		val persistTunnel = profile.persistTun
		if (persistTunnel) {
			configBuilder.append("persist-tun\n")
			configBuilder.append("# persist-tun also enables pre resolving to avoid DNS resolve problem\n")
			configBuilder.append("preresolve\n")
		}

		// Custom options follow all global options and come before any connection blocks.
		if (profile.useCustomOptions) {
			configBuilder.append("# Custom configuration options\n")
			configBuilder.append("# You are on your on own here :)\n")
			configBuilder.append(profile.customOptionLines).append("\n")
		}
		if (!inlineConnections) {
			configBuilder.append("# Connection Options are at the end to allow global options (and global custom options) to influence connection blocks\n")
			for (item in profile.connections) {
				configBuilder.append("<connection>\n")
				configBuilder.append(item.toConfigBlock())
				configBuilder.append("</connection>\n")
			}
		}
		val config = configBuilder.toString()
		// The finished text goes into content, with an empty private key password.
		val configObject = ClientAPI_Config()
		configObject.privateKeyPassword = ""
		configObject.content = config
		configObject.tunPersist = persistTunnel
		// If the package is not found, the version falls back to unknown. guiVersion becomes the
		// package name, a space, then this value.
		val versionName: String = try {
			service.packageManager.getPackageInfo(service.packageName, 0).versionName
		} catch (e: PackageManager.NameNotFoundException) {
			"unknown"
		} as String

		val locale = Locale.ENGLISH
		configObject.guiVersion =
			service.packageName + " " + versionName
		val sdkInt = Build.VERSION.SDK_INT
		val release = Build.VERSION.RELEASE
		val nativeAPI = VpnProfile.getNativeAPI()
		val brand = Build.BRAND
		val board = Build.BOARD
		val model = Build.MODEL

		// For example, SDK 33 and release 13 give "33 13" followed by the native API, brand, board
		// and model, all separated by single spaces.
		configObject.platformVersion =
			"$sdkInt $release $nativeAPI $brand $board $model"

		val HEX_CHARS = "0123456789ABCDEF".toCharArray()
		val ANDROID_ID_HW_ADDR_GEN_LEN = 6
		val MIN_ANDROID_ID_LENGTH = 6

		// Hardware address derived from the bytes of the Android ID
		val hwAddress = {
			val androidId = Settings.Secure.getString(service.contentResolver, Settings.Secure.ANDROID_ID)
			val hwFromAndroidId = run {
				val result = StringBuilder()
				// The address needs at least six characters. Only the first six UTF-8 bytes are
				// used, each written as two uppercase hex digits and joined by colons. For
				// example, an ID starting a1b2c3 gives 61:31:62:32:63:33.
				if (androidId != null && androidId.length >= MIN_ANDROID_ID_LENGTH) {
					val raw = androidId.toByteArray(Charsets.UTF_8)

					for (i in 0 until ANDROID_ID_HW_ADDR_GEN_LEN) {
						if (i != 0) result.append(":")

						val b = raw[i].toInt() and 0xFF
						result.append(HEX_CHARS[b ushr 4])
						result.append(HEX_CHARS[b and 0x0F])
					}
				}
				result.toString()
			}

			if (androidId != null) hwFromAndroidId
			else null
		}()
		// This is null when the Android ID is null, and an empty string when the ID is shorter
		// than six characters.
		configObject.hwAddrOverride = hwAddress

		configObject.info = true
		configObject.allowLocalLanAccess = false
		configObject.retryOnAuthFailed = false
		configObject.enableLegacyAlgorithms = false
		configObject.enableRouteEmulation = false
		val tlsCertProfile = profile.tlsCertProfile
		if (!TextUtils.isEmpty(tlsCertProfile)) {
			configObject.tlsCertProfileOverride = tlsCertProfile
		}

		// On a validation error, run() returns before any status is posted and before the session
		// and service cleanup below.
		val evalConfig = tunnel.eval_config(configObject)

		if (evalConfig.error) {
			running = false
			toString()
			return
		}

		configObject.content = config

		ClientAPI_OpenVPNClientHelper.platform()
		ClientAPI_OpenVPNClientHelper.copyright()

		val handler = tunnel.handler
		val runnable = tunnel.byteCountPoller

		// byteCountPoller fires one second after connecting starts and is removed once connect()
		// returns below.
		handler.postDelayed(runnable, 1000L)
		val status = tunnel.connect()
		// On an error status, the message is passed to checkSslWarning.
		if (status.error) {
			val str = "connect() error: %s: %s"
			String.format(
				Locale.ENGLISH,
				str,
				*arrayOf(status.getStatus(), status.message)
			)
			VpnStatus.checkSslWarning(status.message)
		}

		// A session replaced by a new start reports LEVEL_EXIT_FROM_REPLACE, and every other exit reports
		// LEVEL_NOT_CONNECTED.
		if (tunnel.exitFromReplace) {
			VpnStatus.setStatus(
					"NOPROCESS",
					"VPNWorkThread exit!",
					ConnectionStatus.LEVEL_EXIT_FROM_REPLACE)
		}
		else {
			VpnStatus.setStatus(
					"NOPROCESS",
					"VPNWorkThread exit!",
					ConnectionStatus.LEVEL_NOT_CONNECTED)
		}
		// The poller is removed only after the final status has been posted.
		handler.removeCallbacks(runnable)

		// Under service.lock, the session is interrupted if it is still running, and vpnSession is
		// cleared. runCatching keeps a failing interrupt from skipping the null assignment.
		synchronized(service.lock) {
			val session = service.vpnSession
			if (session != null) {
				runCatching {
					if (session.running) {
						session.interrupt()
					}
				}
			}
			service.vpnSession = null
		}

		// The service stops itself unless a new start is replacing this session.
		if (!service.restartInProgress) {
			VpnStatus.activeProfile = null
			VpnStatus.onServiceStopped(service)
			service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
			service.stopSelf()
		}
		// running is cleared last, after any service shutdown.
		running = false
		toString()
	}
}
