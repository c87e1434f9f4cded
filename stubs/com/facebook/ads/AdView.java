// Stand-in for the Facebook Audience Network AdView (banner): an ad service, not rebuilt here (the
// real SDK loads a dex at run time, which the JVM host can't); it never fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Banner container that never fills: it stays empty.
 */
public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No fill: nothing to show, the view stays empty. */
    public void loadAd() {
        removeAllViews();
    }
}
