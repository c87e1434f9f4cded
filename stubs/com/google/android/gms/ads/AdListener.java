// Stand-in for Google Mobile Ads' AdListener: an ad service, not rebuilt here; the stand-in
// interstitial never fills.
package com.google.android.gms.ads;

/**
 * Ad event listener; override the events of interest.
 */
public abstract class AdListener {
    /** The ad opened. */
    public void onAdOpened() {
    }

    /** The ad failed to load with the given error code (3: no fill). */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The user left the app from the ad. */
    public void onAdLeftApplication() {
    }

    /** The ad closed. */
    public void onAdClosed() {
    }
}
