/*
 * Groups per-session state: a message vector, two bounded buffers built with 20, the remote
 * endpoint, local address, port, profile name and proxy.
 */
package com.fenrivia.sfs.vpn.api;

import android.net.ProxyInfo;

import app.host.HostPort;

import routes.BoundedBuffer;

import java.util.Vector;

public final class VpnSessionConfig {
	
	public final Vector pendingMessages = new Vector();
	public final BoundedBuffer inBuffer = new BoundedBuffer(20);
	public final BoundedBuffer outBuffer = new BoundedBuffer(20);
	
	public HostPort connection;
	public String localAddress;
	public int port;
	
	public String profileName;
	public ProxyInfo proxyInfo;
	
	public VpnSessionConfig() {
	}
	
}
