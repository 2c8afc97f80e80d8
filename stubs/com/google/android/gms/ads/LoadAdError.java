// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): LoadAdError.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    /** AdRequest.ERROR_CODE_NO_FILL */
    static final int ERROR_CODE_NO_FILL = 3;

    LoadAdError(int code, String message) {
        super(code, message);
    }

    /** What every load answers here: there is no ad server, so no ad fills the request. */
    public static LoadAdError noFill() {
        // Only this stub has noFill; the SDK builds such errors itself.
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }
}
