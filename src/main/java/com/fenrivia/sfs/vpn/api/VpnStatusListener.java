package com.fenrivia.sfs.vpn.api;

/**
 * onProfileUpdate gets the server's host, port and UDP flag; onStatusChanged gets the engine's
 * state, its message and the status level.
 */
public interface VpnStatusListener {
	
	void onProfileUpdate(String serverHost, String serverPort, boolean udp);
	
	void onStatusChanged(String state, String message, ConnectionStatus level);
}
