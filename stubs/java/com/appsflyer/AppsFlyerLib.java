// Stand-in for the AppsFlyer SDK class AppsFlyerLib: a plain analytics stand-in that writes each event and revenue report, with its values, to android.util.Log (tag "AppsFlyer").
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private boolean initialized;
    private boolean started;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The dev key is kept out of the log. */
    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        initialized = devKey != null && !devKey.isEmpty();
        Log.i(TAG, initialized ? "init" : "init without a dev key");
        return this;
    }

    public synchronized void start(Context context) {
        started = true;
        Log.i(TAG, "start" + (initialized ? "" : " before init"));
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, state() + "event " + eventName + " " + sorted(eventValues));
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        Log.i(TAG, state() + "ad revenue {" + adRevenueData + "} " + sorted(additionalParameters));
    }

    private synchronized String state() {
        return started ? "" : "(not started) ";
    }

    private static Map<String, Object> sorted(Map<String, Object> values) {
        return values == null ? new TreeMap<>() : new TreeMap<>(values);
    }
}
