/*
 * Wraps the Google Mobile Ads rewarded-ad API: load starts an asynchronous request and its
 * callback stores or clears the ad, isLoaded reports whether one is held, and show displays it and
 * logs when the reward is earned. Because the result arrives later, isLoaded can still be false
 * right after load returns. Callers should check it first, or accept that show only logs when
 * nothing is ready.
 */
package org.belsarix.nilefm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Holds at most one rewarded ad. A successful load replaces it, and a failed load or a show clears
 * it.
 */
public class AdManager {


    private final String TAG = "AdManager";
    private InterstitialAd interstitialAd;

    private RewardedAd mRewardedAd;

    public AdManager() {

    }

    /**
     * Each call starts a new request, and the callback that finishes last decides the stored ad.
     */
    public void load(String rewardedID, Context context) {

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(context, rewardedID, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        Log.d(TAG, loadAdError.getMessage());
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "Ad was loaded.");
                    }
                });
    }

    public boolean isLoaded() {
        return mRewardedAd != null;
    }

    public void show(Activity activity) {


        // An ad that is not ready is not an error: nothing is shown and the call only logs.
        if (mRewardedAd != null) {

            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d(TAG, "The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();

                }
            });
            // An ad shows once; the next show needs a new load.
            mRewardedAd = null;
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }

    }
}
