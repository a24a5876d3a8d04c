// Stand-in for the Facebook SDK's SourceApplicationInfo (private constructor; merged under this name): calling package and app-link flag.
package com.google.android.gms.internal.ads;

public final class sd {
    public final String callingApplicationPackage;
    public final boolean openedByAppLink;

    public sd(String callingApplicationPackage, boolean openedByAppLink) {
        this.callingApplicationPackage = callingApplicationPackage;
        this.openedByAppLink = openedByAppLink;
    }
}
