// Stand-in for the Facebook SDK's SourceApplicationInfo (its constructor is private): calling package and app-link flag.
package record;

public final class SourceApplicationInfo {
    public final String callingApplicationPackage;
    public final boolean openedByAppLink;

    public SourceApplicationInfo(String callingApplicationPackage, boolean openedByAppLink) {
        this.callingApplicationPackage = callingApplicationPackage;
        this.openedByAppLink = openedByAppLink;
    }
}
