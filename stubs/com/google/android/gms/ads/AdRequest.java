// Stand-in for Google Mobile Ads' AdRequest: an ad service, not rebuilt here; the request
// carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request, built with {@link Builder}.
 */
public class AdRequest {
    /** Request builder. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
