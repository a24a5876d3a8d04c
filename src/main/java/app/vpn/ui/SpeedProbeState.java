/*
 * Static state shared by the speed probe code: the download address list, the probe job, a stop
 * flag, the sample queue and a coroutine scope. The class is abstract and every member is static,
 * so all callers see one copy of each. Nothing here starts work on its own; it only holds what the
 * probe code reads and writes.
 */
package app.vpn.ui;

import java.util.LinkedList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * Shared static state: six fixed download addresses, the speed samples, and one scope built when the class
 * loads.
 */
public abstract class SpeedProbeState {
    public static final List<String> urls = CollectionsKt.listOf(new String[]{"https://redirector.gvt1.com/edgedl/android/studio/install/2024.1.1.12/android-studio-2024.1.1.12-mac.dmg", "https://redirector.gvt1.com/edgedl/android/studio/install/2024.1.1.12/android-studio-2024.1.1.12-mac_arm.dmg", "https://redirector.gvt1.com/edgedl/android/studio/install/2024.1.1.12/android-studio-2024.1.1.12-windows.exe", "https://redirector.gvt1.com/edgedl/android/studio/ide-zips/2024.1.1.12/android-studio-2024.1.1.12-linux.tar.gz", "https://redirector.gvt1.com/edgedl/android/studio/install/2024.1.3.1/android-studio-2024.1.3.1-mac.dmg", "https://redirector.gvt1.com/edgedl/android/studio/install/2024.1.2.9/android-studio-2024.1.2.9-mac_arm.dmg"});
    public static Job probeJob;
    /**
     * probeJob starts null and probeStopped starts false; the speed probe and its sampler set them.
     */
    public static volatile boolean probeStopped;
    public static final LinkedList<Long> speedSamples;
    public static final CoroutineScope scope;


    static {
        CoroutineScope mainScope = CoroutineScopeKt.MainScope();
        CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
        // Built once in the static block, so every user shares this scope and its IO dispatcher.
        scope = CoroutineScopeKt.plus(mainScope, ioDispatcher);
        speedSamples = new LinkedList();
    }
}
