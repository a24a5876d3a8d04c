// Stand-in for the AdMob SDK class AdValue (the value of one paid ad event).
package com.google.android.gms.ads;

/**
 * No precision type, unlike the real AdValue's getPrecisionType.
 */
public class AdValue {
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() { return currencyCode; }
    public long getValueMicros() { return valueMicros; }
}
