/*
 * Describes one remote endpoint of a VPN profile and renders it as configuration text. It is
 * cloneable and serializable, so it can be copied and saved together with its profile.
 */
package com.fenrivia.sfs.vpn.api

import java.io.Serializable

/**
 * One remote of a VpnProfile. udp carries the start intent's "u" flag: true is UDP, false TCP.
 */
class RemoteServer : Cloneable, Serializable {
    var host: String = ""
    var port: String = ""
    var udp: Boolean = true
    var customConfig: String? = null
    var useCustomConfig: Boolean = false
    var proxyType: Connection.ProxyType = Connection.ProxyType.NONE
    var proxyName: String = ""
    var proxyPort: String = ""

    /** The remote line with its protocol, the proxy line and the remote's own options. */
    fun toConfigBlock(): String {
        val block = StringBuilder()
        block.append("remote ").append(VpnProfile.quoteConfigValue(host)).append(" ").append(port)
        // E.g. port 443 with udp false ends the line with "443 tcp-client"; the port is appended
        // as given, with no check.
        block.append(if (udp) " udp\n" else " tcp-client\n")
        when (proxyType) {
            Connection.ProxyType.HTTP -> block.append("http-proxy ").append(proxyName).append(" ").append(proxyPort).append("\n")
            Connection.ProxyType.SOCKS5 -> block.append("socks-proxy ").append(proxyName).append(" ").append(proxyPort).append("\n")
            else -> {}
        }
        val custom = customConfig
        if (useCustomConfig && !custom.isNullOrEmpty()) {
            // A newline is added only when the custom text lacks one, so the block always ends
            // with a newline.
            block.append(custom).append(if (custom.endsWith("\n")) "" else "\n")
        }
        return block.toString()
    }

    /**
     * Object.clone copies fields shallowly, and every field here is a String, Boolean or enum
     * value, so the copy shares nothing mutable with the original.
     */
    public override fun clone(): RemoteServer = super.clone() as RemoteServer
}
