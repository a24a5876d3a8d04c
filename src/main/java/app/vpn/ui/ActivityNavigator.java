package app.vpn.ui;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import app.ads2.AdCallback;
import com.fenrivia.sfs.vpn.ConnectResultActivity;
import com.fenrivia.sfs.vpn.ServerListActivity;
import com.fenrivia.sfs.vpn.SpeedLoadingActivity;
import com.fenrivia.sfs.vpn.SpeedTestActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/** Shared ad-dismiss behaviour: open the target Activity, optionally finishing this one. */
public final class ActivityNavigator implements AdCallback {

    public final ComponentActivity activity;
    public final boolean finishOnDone;
    public final int kind;

    /**
     * Kind 0: after the ad, opens the server list through the activity's resultLauncher, keeping the
     * launcher's result path.
     */
    public ActivityNavigator(ConnectResultActivity activity, boolean finishOnDone) {
        this.kind = 0;
        this.activity = activity;
        this.finishOnDone = finishOnDone;
    }

    /**
     * Kind 1: opens the speed test, and always finishes the loading screen since finishOnDone is
     * fixed to true.
     */
    public ActivityNavigator(SpeedLoadingActivity activity) {
        this.kind = 1;
        this.activity = activity;
        this.finishOnDone = true;
    }

    /**
     * adClosed is true only from onAdClosed; onAdFailed and onAdFailedToShow pass false.
     */
    public final void navigate(boolean adClosed) {
        switch (this.kind) {
            case 0:
                ConnectResultActivity connectResultActivity = (ConnectResultActivity) this.activity;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(connectResultActivity), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ServerClickPopupSeenCoroutine(connectResultActivity));
                // Becomes true whenever the ad was left without being confirmed.
                connectResultActivity.setShowBackAd(!adClosed);
                boolean backAd = true;
                Intent intent = new Intent(connectResultActivity, ServerListActivity.class);
                // back_ad is true only when the ad was not confirmed and finishOnDone is set. For
                // example, adClosed=false with finishOnDone=true gives true, and any confirm gives false.
                if (adClosed || !this.finishOnDone) {
                    backAd = false;
                }
                intent.putExtra("back_ad", backAd);
                connectResultActivity.getResultLauncher().launch(intent);
                return;
            default:
                ComponentActivity activity2 = this.activity;
                Intent intent2 = new Intent(activity2, SpeedTestActivity.class);
                // Unlike kind 0, back_ad here depends only on adClosed.
                intent2.putExtra("back_ad", !adClosed);
                activity2.startActivity(intent2);
                if (this.finishOnDone) {
                    activity2.finish();
                    return;
                }
                return;
        }
    }

    @Override // app.ads2.AdCallback
    public final void onAdFailed() {
        switch (this.kind) {
            case 0:
                navigate(false);
                return;
            default:
                navigate(false);
                return;
        }
    }

    @Override // app.ads2.AdCallback
    public final void onAdFailedToShow() {
        switch (this.kind) {
            case 0:
                navigate(false);
                return;
            default:
                navigate(false);
                return;
        }
    }

    @Override // app.ads2.AdCallback
    public final void onAdShown() {
        // Does nothing for either kind.
        int i = this.kind;
    }

    @Override // app.ads2.AdCallback
    public final void onAdClosed() {
        switch (this.kind) {
            case 0:
                navigate(true);
                return;
            default:
                navigate(true);
                return;
        }
    }
}
