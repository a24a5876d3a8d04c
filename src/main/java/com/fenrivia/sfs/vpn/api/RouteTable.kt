/*
 * Pairs an IPv4 and an IPv6 RouteList; VpnClient.tun_builder_new replaces it on each tunnel build.
 */
package com.fenrivia.sfs.vpn.api

/** The routes the engine gave for the tunnel being built, per address family. */
class RouteTable {
    val ipv4Routes = RouteList()
    val ipv6Routes = RouteList()
}
