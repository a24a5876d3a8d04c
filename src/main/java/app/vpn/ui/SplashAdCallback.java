/*
 * Splash-screen ad callback that decides when to run the given action and leave through
 * SplashActivity.navigateNext. Kind 0 serves the app-open ad: it runs the action when the ad
 * shows, runs it again with navigation when the ad closes, and ignores both failures. Kind 1
 * serves the interstitial: a failure or a close runs the action and then navigates, through run.
 */
package app.vpn.ui;

import com.fenrivia.sfs.vpn.SplashActivity;

import app.ads2.AdCallback;

import kotlin.jvm.functions.Function0;

/**
 * Kind 0 acts only on shown and dismissed. Any other kind acts on failure or dismissal.
 */
public final class SplashAdCallback implements AdCallback {
    public final Function0 action;
    public final SplashActivity activity;
    public final int kind;

    public SplashAdCallback(Function0 function0, SplashActivity splashActivity, int i) {
        this.kind = i;
        this.action = function0;
        this.activity = splashActivity;
    }

    private void prepare() {
    }

    private void finish() {
    }

    private void release() {
    }

    /**
     * adShown is not used. The action always runs before navigateNext.
     */
    public void run(boolean adShown) {
        action.invoke();
        String startCase = SplashActivity.returnStartCase;
        activity.navigateNext();
    }

    /**
     * Kind 0 ignores a load failure, so nothing navigates on that path.
     */
    @Override
    public final void onAdFailed() {
        switch (kind) {
            case 0:
                break;
            default:
                run(false);
                break;
        }
    }

    @Override
    public final void onAdFailedToShow() {
        // Same split as onAdFailed: for kind 1 a failure to show still reaches navigateNext, so
        // the splash finishes.
        switch (kind) {
            case 0:
                break;
            default:
                run(false);
                break;
        }
    }

    /**
     * With kind 0 the action runs here and again on dismissal, so it can run twice.
     */
    @Override
    public final void onAdShown() {
        switch (kind) {
            case 0:
                action.invoke();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAdClosed() {
        switch (kind) {
            case 0:
                action.invoke();
                String startCase = SplashActivity.returnStartCase;
                activity.navigateNext();
                return;
            default:
                run(true);
                return;
        }
    }
}
