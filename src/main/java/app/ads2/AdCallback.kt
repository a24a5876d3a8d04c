package app.ads2

/**
 * Told how a request to show a full-screen ad ended. Every method has an empty default, so a caller
 * overrides only the outcomes it acts on.
 */
interface AdCallback {

    // Nothing could be shown: no fresh ad, a full-screen ad already up, or the activity not started.
    fun onAdFailed() {}

    // The ad was handed to the SDK but failed to show.
    fun onAdFailedToShow() {}

    // The full-screen ad is on screen.
    fun onAdShown() {}

    // The ad was dismissed; the caller goes on as after a shown ad.
    fun onAdClosed() {}
}

// The full-screen slots name the same callback this way.
typealias InterstitialCallback = AdCallback
