// Stand-in for an AppsFlyer SDK internal (another SDK version's obfuscated class): the static call the merged runnable makes.
package com.appsflyer.internal;

public class AFd1dSDK {
    public static void b(AFd1dSDK target, Throwable error, String message) {
    }
}
