// Stand-in for the OpenVPN 3 client Java API class ClientAPI_EvalConfig (the result of eval_config).
package com.fenrivia.sfs.vpn.api;

public class ClientAPI_EvalConfig {
    private final boolean error;
    private final String message;
    private final String remoteHost;
    private final String remotePort;
    private final String remoteProto;

    ClientAPI_EvalConfig(boolean error, String message, String remoteHost, String remotePort, String remoteProto) {
        this.error = error;
        this.message = message;
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
        this.remoteProto = remoteProto;
    }

    public boolean getError() { return error; }
    public String getMessage() { return message; }
    public String getRemoteHost() { return remoteHost; }
    public String getRemotePort() { return remotePort; }
    public String getRemoteProto() { return remoteProto; }
}
