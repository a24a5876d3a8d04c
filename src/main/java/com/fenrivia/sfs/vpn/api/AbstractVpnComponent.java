/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.fenrivia.sfs.vpn.api;

public abstract class AbstractVpnComponent {
	
}
