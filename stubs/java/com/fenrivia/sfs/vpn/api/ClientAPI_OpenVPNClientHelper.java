// Stand-in for the OpenVPN 3 client Java API class ClientAPI_OpenVPNClientHelper (engine platform and copyright text).
package com.fenrivia.sfs.vpn.api;

public class ClientAPI_OpenVPNClientHelper {
    public static String platform() {
        return "stand-in engine on " + System.getProperty("os.name") + " " + System.getProperty("os.version")
                + " " + System.getProperty("os.arch");
    }

    public static String copyright() {
        return "OpenVPN 3 client API stand-in: drives the client callbacks, carries no VPN traffic";
    }
}
