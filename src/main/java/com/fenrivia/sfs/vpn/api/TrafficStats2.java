package com.fenrivia.sfs.vpn.api;

/**
 * Immutable snapshot. totalBytes is stored as given and is not checked against rxBytes plus
 * txBytes.
 */
public final class TrafficStats2 {
	
	public final long rxBytes;
	public final long txBytes;
	public final long totalBytes;
	
	public TrafficStats2(long rxBytes, long txBytes, long totalBytes) {
		
		this.rxBytes = rxBytes;
		this.txBytes = txBytes;
		this.totalBytes = totalBytes;
	
	}
}
