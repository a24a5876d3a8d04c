/*
 * Holds one final long millisecond value, set once by the constructor.
 */
package com.fenrivia.sfs.vpn.api;

public final class ElapsedMillis {
	
	public final transient long millis;
	
	public ElapsedMillis(long millis) {
		
		this.millis = millis;
	
	}
	
	
}
