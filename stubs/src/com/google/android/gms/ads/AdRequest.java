// Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms:play-services-ads),
// which no registry here serves. The app builds plain requests, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
