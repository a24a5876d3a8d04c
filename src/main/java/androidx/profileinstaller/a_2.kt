package androidx.profileinstaller

import android.content.Intent
import com.fenrivia.sfs.vpn.api.Connection
import com.fenrivia.sfs.vpn.api.RemoteServer
import com.fenrivia.sfs.vpn.api.VPNWorkService
import com.fenrivia.sfs.vpn.api.VpnProfile
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.VpnStatusListener
import com.fenrivia.sfs.vpn.api.VpnWorkThread
import java.io.Serializable
import java.util.HashSet
import java.util.Vector

/**
 * Shared runnable: kind 0 delivers a result code and data to the diagnostics callback,
 * kind 1 builds a profile from the service's start intent and (re)starts the VPN worker thread.
 */
class StartProfileRunnable : Runnable {
    val i_2: Any
    val e: Int
    val r: Any?
    val d: Int

    constructor(runner: VPNWorkService, intent: Intent?, startId: Int) {
        d = 1
        i_2 = runner
        r = intent
        this.e = startId
    }

    constructor(holder: ProfileInstaller.DiagnosticsCallback, startId: Int, `in`: Serializable?) {
        d = 0
        i_2 = holder
        this.e = startId
        this.r = `in`
    }

    override fun run() {
        when (d) {
            0 -> {
                (i_2 as ProfileInstaller.DiagnosticsCallback).onResultReceived(e, r)
                return
            }
            else -> {}
        }
        val service = i_2 as VPNWorkService
        val intent = r as Intent
        val startId = e
        val flags = VPNWorkService.serviceFlags
        val name = intent.getStringExtra("n")
        val server = intent.getStringExtra("s")
        val port = intent.getStringExtra("p")
        val enableNotifications = intent.getBooleanExtra("u", true)
        val profile = if (server == null || server.isEmpty() || port == null || port.isEmpty()) {
            null
        } else {
            val newProfile = VpnProfile()
            // Defaults
            newProfile.ipAddress = ""
            newProfile.persistent = false
            newProfile.useUdp = true
            newProfile.usePull = true
            newProfile.useProxy = false
            newProfile.proxyHost = ""
            newProfile.verified = false
            newProfile.authUsername = ""
            newProfile.authPassword = ""
            newProfile.compressionEnabled = true
            newProfile.useTlsAuth = false
            newProfile.caContent = "-1"
            newProfile.certContent = "2"
            newProfile.keyContent = "300"
            newProfile.tlsContent = ""
            newProfile.routes = emptyArray()
            newProfile.allowedApps = HashSet()
            newProfile.allowedAppsDisallowed = true
            newProfile.searchDomain = ""
            newProfile.autoReconnect = true
            newProfile.dnsServer = ""
            // Values for this connection request
            newProfile.displayName = name
            newProfile.serverAddress = server
            newProfile.profileId = port
            newProfile.template = newProfile.getCa()
            newProfile.configPath = newProfile.getCert()
            newProfile.sourceUrl = newProfile.getKey()
            newProfile.remark = newProfile.getTls()
            newProfile.ipAddress = "tls-crypt"
            newProfile.tlsContent = "SHA256"
            newProfile.authPassword = "AES-128-GCM"
            newProfile.proxyHost = "server"
            newProfile.authUsername = "# These options found in the config file do not map to config settings:\nsetenv opt block-outside-dns\nresolv-retry infinite\ntls-cipher TLS-ECDHE-ECDSA-WITH-AES-128-GCM-SHA256\nignore-unknown-option block-outside-dns\ntls-version-min 1.2"
            newProfile.useProxy = true
            newProfile.persistent = true
            newProfile.useTlsAuth = true
            newProfile.usePull = true
            newProfile.verified = true
            newProfile.compressionEnabled = false
            newProfile.useUdp = false
            val connection = RemoteServer()
            connection.host = "openvpn.example.com"
            connection.port = "1194"
            connection.enabled = true
            connection.customConfig = ""
            connection.proxyType = Connection.ProxyType.NONE
            connection.proxyName = "proxy.example.com"
            connection.proxyPort = "8080"
            connection.host = server
            connection.port = port
            connection.enabled = enableNotifications
            connection.customConfig = "explicit-exit-notify\n"
            connection.useCustomConfig = true
            newProfile.routes = arrayOf(connection)
            newProfile
        }
        if (profile == null) {
            service.stopSelf(startId)
            return
        }
        val cfg = runCatching { profile.routes[0] }.getOrNull()
        if (cfg != null) {
            val serverAddr = cfg.host
            val serverPort = cfg.port
            val notifyUser = cfg.enabled
            synchronized(VpnStatus) {
                VpnStatus.lastMessage = serverAddr
                val subscribers: Vector<VpnStatusListener> = VpnStatus.listeners

                for (listener in subscribers) {
                    listener.onProfileUpdate(serverAddr, serverPort, notifyUser)
                }
            }
        }

        service.profile = profile
        service.connectionActive = true
        val currentSession = service.vpnSession
        if (currentSession != null) {
            // Stop the running session before a new one is started; failures are ignored.
            runCatching {
                currentSession.stopTunnel(true)
                Thread.sleep(1000L)
            }

            runCatching {
                if (currentSession.running) {
                    currentSession.interrupt()
                    Thread.sleep(1000L)
                }
            }
        }

        service.connectionActive = false

        synchronized(service.lock) {
            val session = VpnWorkThread(service, profile)
            service.vpnSession = session
            session.start()
        }
    }
}
