/*
 * Reacts to the end of the speed-test animation: it marks the countdown text as done and, if the
 * activity is still at least started, opens TestResultActivity with the top speed. When the
 * activity was launched with back_ad set, an interstitial is shown first and SpeedTestAdCallback
 * opens the result afterwards. Otherwise the result opens straight away with back_ad true.
 */
package app.vpn.ui;

import android.animation.Animator;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.fenrivia.sfs.vpn.SpeedTestActivity;
import com.fenrivia.sfs.vpn.TestResultActivity;
import com.fenrivia.sfs.vpn.api.AppHelpersKt;

import app.ads2.AdManager;

import databinding.SpeedTestBinding;

public final class SpeedTestAnimationListener implements Animator.AnimatorListener {
    public final SpeedTestActivity activity;
    public final float maxSpeed;

    public SpeedTestAnimationListener(SpeedTestActivity speedTestActivity, float max) {
        this.activity = speedTestActivity;
        this.maxSpeed = max;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        SpeedTestActivity speedTestActivity = this.activity;
        float max = this.maxSpeed;
        // Html.fromHtml renders the label in bold; " done" is appended as plain text.
        speedTestActivity.getRootBinding().countdownText.setText(new SpannableStringBuilder(Html.fromHtml("<b>Count-off:<b>")).append(" done"));
        // When the activity is below started, the text is still updated but neither the ad nor the
        // result screen is launched.
        if (AppHelpersKt.isAtLeastStarted(speedTestActivity)) {
            // Show an interstitial first when the caller asked for one.
            if (speedTestActivity.getIntent().getBooleanExtra("back_ad", false)) {
                // The return stops the direct launch below, which would otherwise open the result
                // a second time.
                AdManager.showInterstitial(speedTestActivity, new SpeedTestAdCallback(speedTestActivity, max), false);
                return;
            }
            Intent intent = new Intent(speedTestActivity, TestResultActivity.class);
            intent.putExtra("max", max);
            intent.putExtra("back_ad", true);
            speedTestActivity.startActivity(intent);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
