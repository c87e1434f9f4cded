// Stand-in for the Facebook Audience Network InterstitialAd: an ad service, not rebuilt here (the
// real SDK loads a dex at run time, which the JVM host can't); it never fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;

/**
 * Interstitial that never loads: loadAd answers onError(NO_FILL) on the main thread.
 */
public class InterstitialAd implements Ad {
    private final Handler handler;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        handler = new Handler(context.getMainLooper());
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
