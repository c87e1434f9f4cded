// Stand-in for Google Mobile Ads' AdListener (obfuscated b_2): an ad service, not rebuilt here;
// the stand-in interstitial never fills.
package com.google.android.gms.ads;

/**
 * Ad event listener; override the events of interest.
 */
public abstract class b_2 {
    /** The ad opened. */
    public void a() {
    }

    /** The ad failed to load with the given error code (3: no fill). */
    public void a(int errorCode) {
    }

    /** The user left the app from the ad. */
    public void b() {
    }

    /** The ad closed. */
    public void c() {
    }
}
