// Stand-in for the Google Mobile Ads SDK's InterstitialAd (com.google.android.gms:play-services-ads),
// which no registry here serves. The app only declares a field of this type, so it has no members.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
