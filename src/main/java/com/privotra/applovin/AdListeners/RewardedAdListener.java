/*
 * Rewarded ad event handling that reloads after each show or failure and forwards outcomes to a
 * JNI listener. A load failure schedules a retry on a Handler after 2 to the power min(6,
 * attempts) seconds, and a successful load resets the attempt count. Display failure calls
 * onFailedShow, a completed view calls onRewarded, and hiding only preloads the next ad.
 * Subclasses set RewardedAd, and the subclass's showAd sets RewardJniListener.
 */
package com.privotra.applovin.AdListeners;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.privotra.applovin.interfaceJNI.IRewardJniListener;

import java.util.concurrent.TimeUnit;

public abstract class RewardedAdListener implements MaxRewardedAdListener
{
    public IRewardJniListener RewardJniListener;
    public MaxRewardedAd RewardedAd;
    /**
     * Consecutive load failures since the last successful load.
     */
    private int _retryAttempt;

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        Log.i("ApplovinFullHp","RewardedAdListener:onAdLoaded: On rewarded ad loaded");
        _retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        Log.i("ApplovinFullHp","RewardedAdListener:onAdLoadFailed: On ad load failed");
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds).
        _retryAttempt++;
        // For example, after three failures in a row the delay is 2^3 = 8 s, or 8000 ms; from the
        // sixth failure on it stays at 64000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _retryAttempt)));

        // The Handler is tied to the calling thread's Looper, and the queued run reads RewardedAd
        // when it fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(RewardedAd == null){
                    Log.e("ApplovinFullHp","RewardedAdListener:onAdHidden: onAdLoadFailed == null");
                }
                else
                {
                    Log.i("ApplovinFullHp","RewardedAdListener:onAdLoadFailed: Trying to load an ad");
                    RewardedAd.loadAd();
                }
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

        Log.d("ApplovinFullHp","RewardedAdListener:onAdDisplayFailed: Ad display failed \n" + error.getMessage());
        // Rewarded ad failed to display. Load the next ad
        if(RewardedAd != null) {
            Log.i("ApplovinFullHp","RewardedAdListener:onAdDisplayFailed: Trying to load an ad");
            RewardedAd.loadAd();
        }
        else
        {
            Log.e("ApplovinFullHp","RewardedAdListener:onAdDisplayFailed: RewardedAd == null");
        }
        // Reported after the reload is requested; with a null listener the failure is only logged.
        if(RewardJniListener != null)
        {
            RewardJniListener.onFailedShow();
        }
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        Log.d("ApplovinFullHp","RewardedAdListener:onAdDisplayed");
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
        Log.d("ApplovinFullHp","RewardedAdListener:onAdClicked");
    }

    /**
     * Hiding does not notify the JNI listener; rewards and failures reach it only through
     * onUserRewarded and onAdDisplayFailed.
     */
    @Override
    public void onAdHidden(final MaxAd ad)
    {
        // Rewarded ad is hidden. Pre-load the next ad
        if(RewardedAd != null) {
            Log.i("ApplovinFullHp","RewardedAdListener:onAdHidden: Trying to load an ad");
            RewardedAd.loadAd();
        }
        else
        {
            Log.e("ApplovinFullHp","RewardedAdListener:onAdHidden: RewardedAd == null");
        }
    }

    /**
     * The reward amount and label are not passed on; the JNI listener only learns that a reward
     * was earned.
     */
    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward)
    {
        Log.d("ApplovinFullHp","RewardedAdListener:onUserRewarded: The player watched the advertisement and receives a reward");
        if(RewardJniListener != null)
        {
            RewardJniListener.onRewarded();
        }
    }
}
