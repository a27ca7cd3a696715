// Stand-in for the Google Mobile Ads SDK's OnUserEarnedRewardListener
// (com.google.android.gms:play-services-ads), which no registry here serves.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
