// Stand-in for an AppsFlyer SDK internal (another SDK version's obfuscated class): the static calls the merged tasks make.
package com.appsflyer.internal;

public class AFj1vSDK {
    public static void e() {
    }

    public static void c(AFj1vSDK target, AFi1gSDK event, Runnable runnable) {
    }
}
