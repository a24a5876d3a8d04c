/*
 * Holds one reading of the received and sent byte totals; VpnStatus.updateByteCount subtracts the
 * previous reading's totals from the current one's.
 */
package com.fenrivia.sfs.vpn.api;

/**
 * Immutable snapshot of the byte totals and the time (currentTimeMillis) they were taken.
 */
public final class TrafficSample {
	
	public final long rxBytes;
	public final long txBytes;
	public final long timestamp;
	
	public TrafficSample(long rxBytes, long txBytes, long timestamp) {
		
		this.rxBytes = rxBytes;
		this.txBytes = txBytes;
		this.timestamp = timestamp;
	
	}
}
