/*
 * Declares an empty interface with no methods to implement.
 */
package com.fenrivia.sfs.vpn.api;

public interface VpnAppCallbacks {
	
}
