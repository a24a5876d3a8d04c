// Stand-in for an AppsFlyer SDK internal (another SDK version's obfuscated class): the static call the merged runnable makes.
package com.appsflyer.internal;

import android.content.Context;
import android.content.Intent;

public class AFb1tSDK {
    public static void c(AFb1tSDK target, Context context, Intent intent) {
    }
}
