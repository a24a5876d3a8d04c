// Stand-in for the AppsFlyer SDK enum MediationNetwork (the mediation network of an ad revenue report).
package com.appsflyer;

import java.util.Locale;

public enum MediationNetwork {
    GOOGLE_ADMOB;

    /** The network's name as reported: the constant in lower case without underscores. */
    public String getValue() {
        return name().replace("_", "").toLowerCase(Locale.ROOT);
    }
}
