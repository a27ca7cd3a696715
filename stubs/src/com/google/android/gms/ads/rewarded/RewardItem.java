// Stand-in for the Google Mobile Ads SDK's RewardItem (com.google.android.gms:play-services-ads),
// which no registry here serves.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    int getAmount();

    String getType();
}
