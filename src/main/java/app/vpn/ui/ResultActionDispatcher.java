/*
 * Acts as an ad callback that, once an ad closes or fails, runs one follow-up action chosen by
 * kind on target. Depending on kind, that action finishes an activity with a result, opens
 * ConnectResultActivity with the current connection state, or calls a function with the ad
 * outcome. onAdClosed calls dispatch(true), while onAdFailed and onAdFailedToShow call
 * dispatch(false). onAdShown takes no action, so the next step waits until the ad ends either way.
 */
package app.vpn.ui;

import android.content.Intent;
import android.app.Activity;

import app.ads2.AdCallback;
import com.fenrivia.sfs.vpn.ConnectResultActivity;
import com.fenrivia.sfs.vpn.HomeActivity;
import com.fenrivia.sfs.vpn.NetSecurityActivity;
import com.fenrivia.sfs.vpn.SpeedLoadingActivity;
import com.fenrivia.sfs.vpn.api.VpnStatus;

import kotlin.jvm.functions.Function1;

/** Shared ad-dismiss behaviour: runs the action for this kind, passing whether the ad was confirmed. */
public final class ResultActionDispatcher implements AdCallback {

    /**
     * Kind fixes the type target must have: 0 ConnectResultActivity, 1 HomeActivity, 2 Function1,
     * 3 NetSecurityActivity, 4 SpeedLoadingActivity, otherwise BaseVpnActivity. A mismatch throws
     * ClassCastException only when dispatch runs.
     */
    public final int kind;
    public final Object target;

    /**
     * Nothing here ties target to kind, and a null target is accepted. Each branch of dispatch
     * later calls a method on target, so a null only fails at that point.
     */
    public ResultActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * adClosed is true only from onAdClosed. Only kind 2 passes it on; the other kinds act the same
     * whatever the ad outcome.
     */
    public final void dispatch(boolean adClosed) {
        switch (this.kind) {
            case 0:
                ConnectResultActivity connectResultActivity = (ConnectResultActivity) this.target;
                // RESULT_OK is set before finish so the caller that launched this activity
                // receives success.
                connectResultActivity.setResult(Activity.RESULT_OK);
                connectResultActivity.finish();
                return;
            case 1:
                ((HomeActivity) this.target).dismissDisconnectDialog();
                Intent intent = new Intent((HomeActivity) this.target, ConnectResultActivity.class);
                VpnStatus vpnStatus = VpnStatus.INSTANCE;
                // RESULT carries whether the VPN is connected, read from the VpnStatus singleton
                // at the moment the ad ends, not when it was requested.
                intent.putExtra("RESULT", VpnStatus.INSTANCE.isConnected());
                ((HomeActivity) this.target).getResultLauncher().launch(intent);
                return;
            case 2:
                ((Function1) this.target).invoke(Boolean.valueOf(adClosed));
                return;
            case 3:
                Intent intent2 = new Intent((NetSecurityActivity) this.target, ConnectResultActivity.class);
                VpnStatus vpnStatus2 = VpnStatus.INSTANCE;
                // FORWARD_RESULT hands NetSecurityActivity's result target on to
                // ConnectResultActivity, so whichever activity started NetSecurityActivity
                // receives ConnectResultActivity's result. NetSecurityActivity then finishes right
                // after starting it.
                intent2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                ((NetSecurityActivity) this.target).startActivity(intent2.putExtra("RESULT", VpnStatus.INSTANCE.isConnected()));
                ((NetSecurityActivity) this.target).finish();
                return;
            case 4:
                ((SpeedLoadingActivity) this.target).finish();
                return;
            default:
                BaseVpnActivity<?> activity = (BaseVpnActivity<?>) this.target;
                // Any kind outside 0 to 4, including negative values, ends here with
                // RESULT_CANCELED.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return;
        }
    }

    @Override // app.ads2.AdCallback
    public final void onAdFailed() {
        // Every branch calls dispatch(false); kind changes only what dispatch itself does.
        switch (this.kind) {
            case 0:
                dispatch(false);
                return;
            case 1:
                dispatch(false);
                return;
            case 2:
                dispatch(false);
                return;
            case 3:
                dispatch(false);
                return;
            case 4:
                dispatch(false);
                return;
            default:
                dispatch(false);
                return;
        }
    }

    @Override // app.ads2.AdCallback
    public final void onAdFailedToShow() {
        switch (this.kind) {
            case 0:
                dispatch(false);
                return;
            case 1:
                dispatch(false);
                return;
            case 2:
                dispatch(false);
                return;
            case 3:
                dispatch(false);
                return;
            case 4:
                dispatch(false);
                return;
            default:
                dispatch(false);
                return;
        }
    }

    @Override // app.ads2.AdCallback
    public final void onAdShown() {
        // Reads kind but does nothing with it, so showing an ad triggers no action.
        int i = this.kind;
    }

    @Override // app.ads2.AdCallback
    public final void onAdClosed() {
        // Every branch passes true, the only path on which dispatch sees a confirmed close.
        switch (this.kind) {
            case 0:
                dispatch(true);
                return;
            case 1:
                dispatch(true);
                return;
            case 2:
                dispatch(true);
                return;
            case 3:
                dispatch(true);
                return;
            case 4:
                dispatch(true);
                return;
            default:
                dispatch(true);
                return;
        }
    }
}
