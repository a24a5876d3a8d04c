// Stand-in for the OpenVPN 3 client Java API class ClientAPI_TransportStats (bytes moved on the server link).
package com.fenrivia.sfs.vpn.api;

public class ClientAPI_TransportStats {
    private final long bytesIn;
    private final long bytesOut;

    ClientAPI_TransportStats(long bytesIn, long bytesOut) {
        this.bytesIn = bytesIn;
        this.bytesOut = bytesOut;
    }

    public long getBytesIn() { return bytesIn; }
    public long getBytesOut() { return bytesOut; }
}
