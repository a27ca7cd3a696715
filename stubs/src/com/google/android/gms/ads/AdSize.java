// Stand-in for the Google Mobile Ads SDK's AdSize (com.google.android.gms:play-services-ads),
// which no registry here serves. Only the size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
