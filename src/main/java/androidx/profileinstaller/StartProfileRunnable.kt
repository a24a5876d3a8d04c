/*
 * Starts a VPN session from a service start intent, or passes a result code and data to a
 * diagnostics callback; the constructor used fixes which one run does. For the VPN job, the extras
 * n, s, p and u give the name, server, port and transport of a profile built in place. A request
 * without a server or port stops the service for that start id. Otherwise the first connection's
 * details go to every VpnStatus listener under the VpnStatus lock. The old session is then
 * stopped, and a new VpnWorkThread is created and started under the service lock.
 */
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
    /**
     * A VPNWorkService in mode 1 and a ProfileInstaller.DiagnosticsCallback in mode 0; run casts
     * it to match the mode.
     */
    val target: Any
    /**
     * In mode 1 this is the service start id, handed to stopSelf when the intent lacks a server or
     * port; in mode 0 it is the result code.
     */
    val idOrCode: Int
    /**
     * The start Intent in mode 1; the Serializable result data, possibly null, in mode 0.
     */
    val payload: Any?
    val mode: Int

    /**
     * Mode 1 keeps the intent as given; its extras are read only when run executes.
     */
    constructor(workService: VPNWorkService, intent: Intent?, startId: Int) {
        mode = 1
        target = workService
        payload = intent
        this.idOrCode = startId
    }

    /**
     * Mode 0 forwards the code and data unchanged to the callback.
     */
    constructor(diagnosticsCallback: ProfileInstaller.DiagnosticsCallback, startId: Int, `in`: Serializable?) {
        mode = 0
        target = diagnosticsCallback
        this.idOrCode = startId
        this.payload = `in`
    }

    override fun run() {
        when (mode) {
            0 -> {
                (target as ProfileInstaller.DiagnosticsCallback).onResultReceived(idOrCode, payload)
                // Only mode 0 returns here; every other mode value goes on to the VPN start path.
                return
            }
            else -> {}
        }
        val service = target as VPNWorkService
        val intent = payload as Intent
        val startId = idOrCode
        val flags = VPNWorkService.serviceFlags
        val name = intent.getStringExtra("n")
        val server = intent.getStringExtra("s")
        val port = intent.getStringExtra("p")
        // With no u extra the connection uses UDP.
        val useUdp = intent.getBooleanExtra("u", true)
        // A missing or empty server or port gives no profile, but a missing name does not.
        val profile = if (server == null || server.isEmpty() || port == null || port.isEmpty()) {
            null
        } else {
            val newProfile = VpnProfile()
            // Defaults
            newProfile.tlsAuthDirection = ""
            newProfile.tlsAuthEnabled = false
            newProfile.checkRemoteCn = true
            newProfile.usePull = true
            newProfile.expectTlsCert = false
            newProfile.remoteCn = ""
            newProfile.useCustomOptions = false
            newProfile.customOptionLines = ""
            newProfile.cipherName = ""
            newProfile.useDefaultRouteV6 = true
            newProfile.persistTun = false
            newProfile.connectRetryMax = "-1"
            newProfile.connectRetry = "2"
            newProfile.connectRetryMaxTime = "300"
            newProfile.authDigest = ""
            newProfile.connections = emptyArray()
            newProfile.allowedApps = HashSet()
            newProfile.allowedAppsDisallowed = true
            newProfile.searchDomain = ""
            newProfile.useDefaultRoute = true
            newProfile.dnsServer = ""
            // Values for this connection request
            newProfile.displayName = name
            newProfile.serverAddress = server
            newProfile.serverPort = port
            // The CA, client certificate, key and TLS key come from the new profile's own getters,
            // called after server and port are set.
            newProfile.caCert = newProfile.getCa()
            newProfile.clientCert = newProfile.getCert()
            newProfile.clientKey = newProfile.getKey()
            newProfile.tlsKey = newProfile.getTls()
            // These assignments override the defaults above, so the profile ends with tls-crypt,
            // SHA256, AES-128-GCM, custom options on, and checkRemoteCn and useDefaultRouteV6
            // false.
            newProfile.tlsAuthDirection = "tls-crypt"
            newProfile.authDigest = "SHA256"
            newProfile.cipherName = "AES-128-GCM"
            newProfile.remoteCn = "server"
            newProfile.customOptionLines = "# These options found in the config file do not map to config settings:\nsetenv opt block-outside-dns\nresolv-retry infinite\ntls-cipher TLS-ECDHE-ECDSA-WITH-AES-128-GCM-SHA256\nignore-unknown-option block-outside-dns\ntls-version-min 1.2"
            newProfile.expectTlsCert = true
            newProfile.tlsAuthEnabled = true
            newProfile.persistTun = true
            newProfile.usePull = true
            newProfile.useCustomOptions = true
            newProfile.useDefaultRouteV6 = false
            newProfile.checkRemoteCn = false
            // Host, port and udp are overwritten from the intent below, while the proxy type stays
            // NONE.
            val connection = RemoteServer()
            connection.host = "openvpn.example.com"
            connection.port = "1194"
            connection.udp = true
            connection.customConfig = ""
            connection.proxyType = Connection.ProxyType.NONE
            connection.proxyName = "proxy.example.com"
            connection.proxyPort = "8080"
            connection.host = server
            connection.port = port
            connection.udp = useUdp
            // explicit-exit-notify goes in the connection's own config, which useCustomConfig
            // turns on.
            connection.customConfig = "explicit-exit-notify\n"
            connection.useCustomConfig = true
            // The profile holds exactly this one connection, so connections[0] below is always
            // this server.
            newProfile.connections = arrayOf(connection)
            newProfile
        }
        if (profile == null) {
            // stopSelf(startId) stops the service only if no later start request has arrived since
            // this one.
            service.stopSelf(startId)
            return
        }
        // runCatching turns an empty connections array into null; listeners are then skipped, but
        // the session is still started.
        val firstConnection = runCatching { profile.connections[0] }.getOrNull()
        if (firstConnection != null) {
            val serverAddr = firstConnection.host
            val serverPort = firstConnection.port
            val serverUdp = firstConnection.udp
            // Holding the VpnStatus monitor keeps lastServerHost and the listener calls together,
            // so no other holder of that lock sees the host changed before listeners hear of it.
            synchronized(VpnStatus) {
                VpnStatus.lastServerHost = serverAddr
                val subscribers: Vector<VpnStatusListener> = VpnStatus.listeners

                for (listener in subscribers) {
                    listener.onProfileUpdate(serverAddr, serverPort, serverUdp)
                }
            }
        }

        service.profile = profile
        // The flag stays true from here until the old session has been stopped or interrupted.
        service.restartInProgress = true
        val currentSession = service.vpnSession
        if (currentSession != null) {
            // Stop the running session before a new one is started; failures are ignored.
            runCatching {
                currentSession.stopTunnel(true)
                // Each teardown step waits 1 s, so with a running session a restart can block this
                // thread about 2 s before the new one starts.
                Thread.sleep(1000L)
            }

            runCatching {
                // The interrupt is sent only if stopTunnel left the thread running.
                if (currentSession.running) {
                    currentSession.interrupt()
                    Thread.sleep(1000L)
                }
            }
        }

        service.restartInProgress = false

        // The new thread is created, stored and started within one lock on service.lock, so code
        // that holds that lock never sees a stored session that has not been started.
        synchronized(service.lock) {
            val session = VpnWorkThread(service, profile)
            service.vpnSession = session
            session.start()
        }
    }
}
