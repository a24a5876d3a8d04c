package app.vpn.ui;

import java.util.LinkedList;
import java.util.List;

/**
 * Shared static state: six fixed download addresses, a queue, and one scope built when the class
 * loads.
 */
public abstract class DownloadSources {
    public static final List urls = kotlin.collections.x_2.d(new String[]{"https://redirector.gvt1.com/edgedl/android/studio/install/2024.1.1.12/android-studio-2024.1.1.12-mac.dmg", "https://redirector.gvt1.com/edgedl/android/studio/install/2024.1.1.12/android-studio-2024.1.1.12-mac_arm.dmg", "https://redirector.gvt1.com/edgedl/android/studio/install/2024.1.1.12/android-studio-2024.1.1.12-windows.exe", "https://redirector.gvt1.com/edgedl/android/studio/ide-zips/2024.1.1.12/android-studio-2024.1.1.12-linux.tar.gz", "https://redirector.gvt1.com/edgedl/android/studio/install/2024.1.3.1/android-studio-2024.1.3.1-mac.dmg", "https://redirector.gvt1.com/edgedl/android/studio/install/2024.1.2.9/android-studio-2024.1.2.9-mac_arm.dmg"});
    public static m4.x0_2 client;
    /**
     * client starts null and downloading starts false. Nothing here sets either of them.
     */
    public static boolean downloading;
    public static final LinkedList queue;
    public static final r4.f_2 scope;


    static {
        r4.f_2 mainScope = m4.G_2.b();
        t4.d_2 ioDispatcher = m4.O_2.b;
        // Built once in the static block, so every user shares this scope and its m4.O_2.b part.
        scope = new r4.f_2(mainScope.d.h(ioDispatcher));
        queue = new LinkedList();
    }
}
