// Stand-in for the Google Mobile Ads SDK's MobileAds (com.google.android.gms:play-services-ads),
// which no registry here serves. There is no ad server to set up, so initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
