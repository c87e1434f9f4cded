// Stand-in for the Facebook Audience Network InterstitialAdListener: an ad service, not rebuilt
// here; the stand-in only ever calls onError.
package com.facebook.ads;

/** Interstitial ad events. */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
