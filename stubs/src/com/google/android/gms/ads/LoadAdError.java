// Stand-in for the Google Mobile Ads SDK's LoadAdError (com.google.android.gms:play-services-ads),
// which no registry here serves. The only error this stand-in reports is "no fill".
package com.google.android.gms.ads;

public class LoadAdError {

    /** The code a load gets when no ad is available for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
