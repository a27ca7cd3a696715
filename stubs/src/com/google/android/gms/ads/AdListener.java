// Stand-in for the Google Mobile Ads SDK's AdListener (com.google.android.gms:play-services-ads),
// which no registry here serves. The callbacks the app overrides; both do nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
