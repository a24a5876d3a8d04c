// Stand-in for the OpenVPN 3 client Java API class ClientAPI_Event (one engine state change).
package com.fenrivia.sfs.vpn.api;

public class ClientAPI_Event {
    private final String name;
    private final String info;
    private final boolean error;
    private final boolean fatal;

    ClientAPI_Event(String name, String info, boolean error, boolean fatal) {
        this.name = name;
        this.info = info;
        this.error = error;
        this.fatal = fatal;
    }

    public String getName() { return name; }
    public String getInfo() { return info; }
    public boolean getError() { return error; }
    public boolean getFatal() { return fatal; }
}
