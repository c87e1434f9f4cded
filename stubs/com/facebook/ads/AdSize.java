// Stand-in for the Facebook Audience Network AdSize: an ad service, not rebuilt here; the banner
// stand-in never fills, so the size is only a name.
package com.facebook.ads;

/** Banner sizes. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
