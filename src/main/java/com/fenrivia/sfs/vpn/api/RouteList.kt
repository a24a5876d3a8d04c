/*
 * Holds routes sorted and without duplicates in a TreeSet; getRoutes copies the included or the
 * excluded ones into a new Vector.
 */
package com.fenrivia.sfs.vpn.api

import java.util.TreeSet
import java.util.Vector

/** A set of routes of one address family. */
class RouteList {
    val entries = TreeSet<RouteEntry>()

    fun getRoutes(included: Boolean): Vector<RouteEntry> = Vector(entries.filter { it.included == included })
}
