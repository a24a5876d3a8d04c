package app.vpn.ui;

import com.fenrivia.sfs.vpn.api.VPNApp;

import org.json.JSONObject;

/**
 * Keeps the state of VpnConfig.buildDeviceInfo between resumptions.
 */
public final class ConfigFetchContinuation extends X3.c_2 {

    public VPNApp app;
    public JSONObject config;
    public JSONObject fallback;
    public Object result;
    public int label;
    public String key;
    public JSONObject merged;

    public ConfigFetchContinuation(V3.c_2 continuation) {
        super(continuation);
    }

    /**
     * Sets label's top bit and re-enters buildDeviceInfo with this continuation.
     */
    @Override
    public final Object f(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return VpnConfig.buildDeviceInfo(this);
    }
}
