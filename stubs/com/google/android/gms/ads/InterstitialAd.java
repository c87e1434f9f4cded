// Stand-in for Google Mobile Ads' InterstitialAd: an ad service, not rebuilt here; it never
// fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

/**
 * Interstitial that is never loaded: each load answers the listener with error 3 (no fill) on
 * the main thread.
 */
public class InterstitialAd {
    private final Handler handler;
    private AdListener listener;

    public InterstitialAd(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** Sets the ad unit id; no ad is ever fetched, so it isn't kept. */
    public void setAdUnitId(String unitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Is an ad loaded? Never: the stand-in doesn't fill. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad if one is loaded: none ever is, so nothing shows. */
    public void show() {
    }

    /** Loads an ad: posts the no-fill error to the listener. */
    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(3);
            }
        });
    }
}
