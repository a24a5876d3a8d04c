/*
 * Holds one route and orders routes for RouteList's TreeSet.
 */
package com.fenrivia.sfs.vpn.api

import android.net.IpPrefix
import java.net.InetAddress

/** A network routed into the tunnel (included) or around it (excluded). */
class RouteEntry(val address: InetAddress, val prefixLength: Int, val included: Boolean) : Comparable<RouteEntry> {

    fun toRouteAddress(): IpPrefix = IpPrefix(address, prefixLength)

    /**
     * Compares the host text first, then the prefix length, then included with false before true.
     * Two entries equal in all three count as one in the set.
     */
    override fun compareTo(other: RouteEntry): Int =
        compareValuesBy(this, other, { it.address.hostAddress }, { it.prefixLength }, { it.included })
}
