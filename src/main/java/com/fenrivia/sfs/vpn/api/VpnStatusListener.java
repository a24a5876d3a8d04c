package com.fenrivia.sfs.vpn.api;

/**
 * Both callbacks identify the profile by name and by id.
 */
public interface VpnStatusListener {
	
	void onProfileUpdate(String profileName, String profileId, boolean isUpdate);
	
	void onStatusChanged(String profileName, String profileId, ConnectionStatus status);
}
