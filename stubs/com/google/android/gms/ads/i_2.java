// Stand-in for Google Mobile Ads' InterstitialAd (obfuscated i_2): an ad service, not rebuilt
// here; it never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

/**
 * Interstitial that is never loaded: each load answers the listener with error 3 (no fill) on
 * the main thread.
 */
public class i_2 {
    private final Handler handler;
    private b_2 listener;

    public i_2(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** Sets the ad unit id; no ad is ever fetched, so it isn't kept. */
    public void a(String unitId) {
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Is an ad loaded? Never: the stand-in doesn't fill. */
    public boolean a() {
        return false;
    }

    /** Shows the ad if one is loaded: none ever is, so nothing shows. */
    public void b() {
    }

    /** Loads an ad: posts the no-fill error to the listener. */
    public void a(d_2 request) {
        handler.post(() -> {
            if (listener != null) {
                listener.a(3);
            }
        });
    }
}
