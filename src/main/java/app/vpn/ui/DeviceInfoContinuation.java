/*
 * Holds buildDeviceInfo's locals across suspensions and re-enters it when resumed.
 */
package app.vpn.ui;

import com.fenrivia.sfs.vpn.api.VPNApp;

import org.json.JSONObject;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps the state of VpnConfig.buildDeviceInfo between resumptions.
 */
public final class DeviceInfoContinuation extends ContinuationImpl {

    /**
     * The public fields keep the function's locals between suspensions; result is the value
     * resumed with, and label is the resume point.
     */
    public VPNApp app;
    public JSONObject config;
    public JSONObject fallback;
    public Object result;
    public int label;
    public String key;
    public JSONObject merged;

    public DeviceInfoContinuation(Continuation continuation) {
        super(continuation);
    }

    /**
     * Sets label's top bit and re-enters buildDeviceInfo with this continuation.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit marks the call as a resumption, so buildDeviceInfo can tell this object
        // apart from a first call.
        this.label |= Integer.MIN_VALUE;
        return VpnConfig.buildDeviceInfo(this);
    }
}
