// Stand-in for Google Mobile Ads' AdRequest (obfuscated d_2): an ad service, not rebuilt here;
// the request carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request, built with {@link a_2}.
 */
public class d_2 {
    /** Request builder. */
    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
