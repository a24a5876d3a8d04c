// Stand-in for the AppsFlyer SDK interface AppsFlyerConversionListener (the app passes none; the stand-in has no attribution data to report).
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
