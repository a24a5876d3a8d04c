package com.fenrivia.sfs.vpn.api;

/**
 * Immutable snapshot of the byte totals and the time (currentTimeMillis) they were taken.
 */
public final class TrafficStats2 {
	
	public final long rxBytes;
	public final long txBytes;
	public final long timestamp;
	
	public TrafficStats2(long rxBytes, long txBytes, long timestamp) {
		
		this.rxBytes = rxBytes;
		this.txBytes = txBytes;
		this.timestamp = timestamp;
	
	}
}
