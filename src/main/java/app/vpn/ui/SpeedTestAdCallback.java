package app.vpn.ui;

import android.content.Intent;

import app.ads2.AdCallback;

import com.fenrivia.sfs.vpn.SpeedTestActivity;
import com.fenrivia.sfs.vpn.TestResultActivity;

/**
 * Opens the test result once the interstitial is dismissed or fails. onAdShown does nothing, so the
 * screen opens only after dismissal.
 */
public final class SpeedTestAdCallback implements AdCallback {
    public final SpeedTestActivity activity;
    public final float maxSpeed;

    public SpeedTestAdCallback(SpeedTestActivity speedTestActivity, float max) {
        this.activity = speedTestActivity;
        this.maxSpeed = max;
    }

    // The result screen shows its own ad on back only when none was shown here.
    public final void openResult(boolean adShown) {
        SpeedTestActivity speedTestActivity = this.activity;
        float max = this.maxSpeed;
        Intent intent = new Intent(speedTestActivity, TestResultActivity.class);
        intent.putExtra("max", max);
        intent.putExtra("back_ad", !adShown);
        speedTestActivity.startActivity(intent);
    }

    /**
     * A load failure means no ad was seen, so back_ad is sent as true.
     */
    @Override
    public final void onAdFailed() {
        openResult(false);
    }

    @Override
    public final void onAdFailedToShow() {
        openResult(false);
    }

    @Override
    public final void onAdShown() {
    }

    @Override
    public final void onAdClosed() {
        openResult(true);
    }
}
