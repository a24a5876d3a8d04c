/*
 * tun_builder_new must run before the builder-based add and set calls, which return false while
 * builder is null. tun_builder_establish then applies the routes and opens the tunnel, and
 * tun_builder_teardown closes it. builder, tun and the service's RouteTable carry state across
 * these engine callbacks. IPv4 routes are collected in the RouteTable and applied at establish
 * time, while IPv6 routes go to the service at once.
 */
package com.fenrivia.sfs.vpn.api

import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import java.net.InetAddress

/**
 * The OpenVPN client a VpnWorkThread drives: the engine's events become VpnStatus updates and its
 * tun settings become VpnService.Builder calls, routes going through VPNWorkService's route helpers.
 */
class VpnClient(val service: VPNWorkService, val profile: VpnProfile) : ClientAPI_OpenVPNClient() {
    // True when a new start replaced this session; VpnWorkThread then posts LEVEL_EXIT_FROM_REPLACE.
    var exitFromReplace = false
    /**
     * Bound to the main looper, so byteCountPoller and its transport_stats call run on the main
     * thread.
     */
    val handler = Handler(Looper.getMainLooper())
    private var builder: VpnService.Builder? = null
    // The open tunnel; the engine uses its descriptor until tun_builder_teardown.
    private var tun: ParcelFileDescriptor? = null

    // Posted when connecting starts: hands the engine's byte counts to VpnStatus every second.
    val byteCountPoller: Runnable = object : Runnable {
        override fun run() {
            val stats = transport_stats()
            VpnStatus.updateByteCount(stats.bytesIn, stats.bytesOut)
            // Reposting itself makes the poll repeat every 1000 ms until the runnable is removed
            // from handler.
            handler.postDelayed(this, 1000L)
        }
    }

    init {
        VpnStatus.activeProfile = profile
    }

    override fun event(ev: ClientAPI_Event) {
        // A replaced session ends with VpnWorkThread's LEVEL_EXIT_FROM_REPLACE, not as not connected.
        if (exitFromReplace && ev.name == "DISCONNECTED") return
        VpnStatus.updateState(ev.name, ev.info)
    }

    /**
     * Only the descriptor is passed on, and remote and ipv6 are ignored; VpnService.protect keeps
     * that socket's traffic outside the tunnel.
     */
    override fun socket_protect(socket: Int, remote: String, ipv6: Boolean): Boolean = service.protect(socket)

    override fun tun_builder_new(): Boolean {
        builder = service.Builder()
        // A fresh RouteTable drops any routes collected for an earlier build.
        service.routes = RouteTable()
        return true
    }

    override fun tun_builder_add_address(address: String, prefix_length: Int, gateway: String, ipv6: Boolean, net30: Boolean): Boolean =
        runCatching { builder!!.addAddress(InetAddress.getByName(address), prefix_length) }.isSuccess

    override fun tun_builder_reroute_gw(ipv4: Boolean, ipv6: Boolean, flags: Long): Boolean {
        if (ipv4) addRoute("0.0.0.0", 0, false, true)
        if (ipv6) addRoute("::", 0, true, true)
        return true
    }

    override fun tun_builder_add_route(address: String, prefix_length: Int, metric: Int, ipv6: Boolean): Boolean =
        addRoute(address, prefix_length, ipv6, true)

    override fun tun_builder_exclude_route(address: String, prefix_length: Int, metric: Int, ipv6: Boolean): Boolean =
        addRoute(address, prefix_length, ipv6, false)

    // IPv6 routes go through VPNWorkService.addRoute (the device tells included from excluded).
    private fun addRoute(address: String, prefixLength: Int, ipv6: Boolean, included: Boolean): Boolean {
        if (ipv6) {
            // For example "fd00::" with prefix 8 becomes "fd00::/8". It is sent with tun when
            // included and with net_gateway when excluded.
            service.addRoute("$address/$prefixLength", if (included) "tun" else "net_gateway")
        } else {
            // The TreeSet drops an entry equal to one already present, so a route added twice is
            // kept once.
            service.routes.ipv4Routes.entries.add(RouteEntry(InetAddress.getByName(address), prefixLength, included))
        }
        return true
    }

    override fun tun_builder_add_dns_server(address: String, ipv6: Boolean): Boolean =
        runCatching { builder!!.addDnsServer(InetAddress.getByName(address)) }.isSuccess

    override fun tun_builder_set_mtu(mtu: Int): Boolean = runCatching { builder!!.setMtu(mtu) }.isSuccess

    override fun tun_builder_set_session_name(name: String): Boolean = runCatching { builder!!.setSession(name) }.isSuccess

    // Applies the collected routes and opens the tunnel; -1 when it cannot be opened.
    override fun tun_builder_establish(): Int {
        val tunBuilder = builder ?: return -1
        VPNWorkService.applyRoutes(tunBuilder, service.routes.ipv4Routes)
        VPNWorkService.applyRoutes(tunBuilder, service.routes.ipv6Routes)
        // establish() returns null when the app is not prepared as the VPN, and runCatching turns
        // an exception into null too; both cases end in -1.
        tun = runCatching { tunBuilder.establish() }.getOrNull()
        return tun?.fd ?: -1
    }

    override fun tun_builder_teardown(disconnect: Boolean) {
        // A failing close is swallowed. Clearing builder makes the add and set calls return false
        // until the next tun_builder_new.
        runCatching { tun?.close() }
        tun = null
        builder = null
    }
}
