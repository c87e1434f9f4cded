// Stand-in for the Facebook Audience Network AdError: an ad service, not rebuilt here; its ads
// only ever fail with NO_FILL.
package com.facebook.ads;

/** Why an ad failed. */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
