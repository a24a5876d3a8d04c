// Stand-in for the OpenVPN 3 client Java API class ClientAPI_LogInfo (one engine log line).
package com.fenrivia.sfs.vpn.api;

public class ClientAPI_LogInfo {
    private final String text;

    ClientAPI_LogInfo(String text) {
        this.text = text;
    }

    public String getText() { return text; }
}
