// Stand-in for the OpenVPN 3 client Java API class ClientAPI_Status (the result of connect).
package com.fenrivia.sfs.vpn.api;

public class ClientAPI_Status {
    private final boolean error;
    private final String status;
    private final String message;

    ClientAPI_Status(boolean error, String status, String message) {
        this.error = error;
        this.status = status;
        this.message = message;
    }

    public boolean getError() { return error; }
    public String getStatus() { return status; }
    public String getMessage() { return message; }
}
