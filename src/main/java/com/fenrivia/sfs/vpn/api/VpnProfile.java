/*
 * Holds one VPN profile's settings as public fields and turns single values into OpenVPN config
 * lines. formatConfigLine writes a value either as a tagged block or as a key followed by a value
 * that quoteConfigValue quotes where needed. Profiles clone deeply over their server list and app
 * set, are equal by server address and port, and print as their display name. Native methods
 * supply the certificate, key and TLS material and a byte transform.
 */
package com.fenrivia.sfs.vpn.api;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Locale;

public class VpnProfile implements Serializable, Cloneable {

    /**
     * These native methods need their native library loaded before any call.
     */
    public static native String getNativeAPI();

    public static native byte[] data(byte[] intent1, byte[] intent2);

    public native String getCa();
    public native String getCert();
    public native String getKey();
    public native String getTls();
    public String serverPort;
    public String displayName;
    public String serverAddress;
    public boolean useDefaultRouteV6;
    public String tlsCertProfile;
    public RemoteServer[] connections;
    public boolean allowLan;
    public boolean ipv6Enabled;
    public boolean checkRemoteCn;
    public String remoteCn;
    public boolean expectTlsCert;
    public String dataCipherList;
    public String customOptionLines;
    public String cipherName;
    public HashSet<String> allowedApps;
    public boolean useDefaultRoute;
    public boolean tlsAuthEnabled;
    public String clientKey;
    public String caCert;
    public String tlsKey;
    public String tlsAuthDirection;
    public String clientCert;
    public String connectRetryMax;
    public String connectRetryMaxTime;
    public String connectRetry;
    public boolean persistTun;
    public String authDigest;
    public boolean useCustomOptions;
    // Set with the profile; the OpenVPN config does not read them.
    public boolean usePull;
    public boolean allowedAppsDisallowed;
    public String searchDomain;
    public String dnsServer;

    public VpnProfile() {
    }

    public static String formatConfigLine(String key, String value) {
        // A null value gives a notice line instead of an entry; e.g. key ca gives "ca file missing
        // in config profile".
        if (value == null) {
            return String.format(Locale.ENGLISH, "%s file missing in config profile\n", key);
        }

        // Tagged values become a block. Any value containing the 10-character INLINE marker loses
        // everything up to and including it, so key ca with "[[INLINE]]abc" gives
        // "<ca>\nabc\n</ca>\n".
        if (value.startsWith("[[INLINE]]") || value.startsWith("[[NAME]]")) {
            if (value.contains("[[INLINE]]")) {
                value = value.substring(value.indexOf("[[INLINE]]") + 10);
            }
            return "<" + key + ">\n" + value + "\n</" + key + ">\n";
        } else {
            return String.format(Locale.ENGLISH, "%s %s\n", key, quoteConfigValue(value));
        }
    }

    public static String quoteConfigValue(String str) {
// Options in configuration files can be quoted if they contain a space, a comment character or they can be escaped
        if (str == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again.
        String escaped = str.replace("\\", "\\\\");
        escaped = escaped.replace("\"", "\\\"");
        String replaced = escaped.replace("\n", "\\n");

        // A value is quoted if escaping changed it, if it contains a space, #, ; or single quote,
        // or if it is empty; e.g. a b becomes "a b", while abc stays as it is.
        if(!replaced.equals(str) || replaced.contains(" ") || replaced.contains("#") || replaced.contains(";") || replaced.equals("") || replaced.contains("'"))
            return '"' + replaced + '"';
        else
            return str;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {

        // super.clone is shallow, so connections and allowedApps are copied and the copy shares
        // neither. Both must be non-null.
        VpnProfile copy = (VpnProfile) super.clone();
        copy.connections = new RemoteServer[connections.length];
        int i = 0;
        for (RemoteServer connection : connections) {
            copy.connections[i++] = connection.clone();
        }
        copy.allowedApps = (HashSet) allowedApps.clone();
        return copy;

    }

    @Override
    public final boolean equals(Object o) {

        // Equality uses only serverAddress and serverPort, and both must be non-null on this
        // object.
        if (o instanceof VpnProfile) {
            VpnProfile obVpnProfile = (VpnProfile) o;
            return (serverAddress.equals(obVpnProfile.serverAddress)
                    && serverPort.equals(obVpnProfile.serverPort)
            );
        } else {
            return false;
        }

    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so equal profiles hash alike.
        return 31 * serverAddress.hashCode() + serverPort.hashCode();
    }

    @Override
    public final String toString() {
        // Returns null when displayName was never set.
        return displayName;
    }
}
