// Stand-in for the AdMob SDK's ad delivery (no ad service): the shared main-thread posting, load outcome, paid value and response info of the ad stand-ins in com.google.android.gms.ads.*.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public final class StandInAds {
    /** The stand-in's own ad source name, reported in ResponseInfo. */
    public static final String AD_SOURCE = "AdMob stand-in";
    private static final String DOMAIN = "com.google.android.gms.ads";

    private StandInAds() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A load succeeds when the unit id is non-empty, else fails as an invalid request; the callback runs on the main looper. */
    public static <T> void load(String adUnitId, Supplier<T> ad, AdLoadCallback<T> callback) {
        // Unlike the real SDK, which requests an ad over the network and can fail with no fill or
        // a network error, the only failure here is an empty unit id.
        post(() -> {
            LoadAdError error = checkUnitId(adUnitId);
            if (error != null) callback.onAdFailedToLoad(error);
            else callback.onAdLoaded(ad.get());
        });
    }

    public static LoadAdError checkUnitId(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid request: the ad unit id is empty", DOMAIN);
        }
        return null;
    }

    /** One full-screen show: shown, then a paid event, then dismissed on a later main-loop turn; a reused ad or a finishing activity fails to show. */
    public static void showFullScreen(Activity activity, boolean reused, Supplier<FullScreenContentCallback> callback,
                                      Supplier<OnPaidEventListener> paid) {
        post(() -> {
            FullScreenContentCallback content = callback.get();
            if (reused || activity == null || activity.isFinishing()) {
                if (content != null) {
                    content.onAdFailedToShowFullScreenContent(reused
                            ? new AdError(1, "The ad has already been shown", DOMAIN)
                            : new AdError(3, "The activity is missing or finishing", DOMAIN));
                }
                return;
            }
            if (content != null) content.onAdShowedFullScreenContent();
            reportPaid(paid.get());
            post(() -> {
                if (content != null) content.onAdDismissedFullScreenContent();
            });
        });
    }

    /** The paid value of one impression: micros from -Dadmob.standin.valueMicros (default 1000), currency from -Dadmob.standin.currency (default USD). */
    public static void reportPaid(OnPaidEventListener listener) {
        if (listener != null) {
            listener.onPaidEvent(new AdValue(System.getProperty("admob.standin.currency", "USD"),
                    Long.getLong("admob.standin.valueMicros", 1000L)));
        }
    }

    public static ResponseInfo responseInfo(String adUnitId) {
        return new ResponseInfo(new AdapterResponseInfo(AD_SOURCE + " " + adUnitId));
    }
}
