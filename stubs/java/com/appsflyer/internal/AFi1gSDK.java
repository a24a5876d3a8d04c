// Stand-in for an AppsFlyer SDK internal event type (another SDK version's obfuscated class).
package com.appsflyer.internal;

public class AFi1gSDK {
}
