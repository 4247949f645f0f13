/*
 * Owns the MAX rewarded ad for the Unity activity, loading it on construction and showing it on
 * request. isReady creates or reloads the ad as a side effect. showAd stores the JNI listener that
 * the inherited callbacks report rewards and failures to. Unlike the interstitial, showAd sends no
 * callback when the activity or the ad is null; only the not-ready case calls onFailedShow.
 */
package com.privotra.applovin.Advertisements;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.privotra.applovin.AdListeners.RewardedAdListener;
import com.privotra.applovin.ApplovinFullHp;
import com.privotra.applovin.Resources.KeyKeeper;
import com.privotra.applovin.interfaceJNI.IRewardJniListener;

public class RewardedAd extends RewardedAdListener
{
    private Activity _appActivity;

    public RewardedAd()
    {
        _appActivity = ApplovinFullHp.GetUnityActivity();
        Log.i("ApplovinFullHp","RewardedAd:RewardedAd: Initializing the constructor RewardedAd");
        createRewardedAd();
    }

    private void createRewardedAd()
    {
        if(_appActivity == null){
            Log.d("ApplovinFullHp","RewardedAd:createRewardedAd: _appActivity == null");
            return;
        }
        try
        {
            // The ad comes from MaxRewardedAd.getInstance for this key rather than a constructor,
            // and the listener set next routes results to the inherited retry and reward handling.
            RewardedAd = MaxRewardedAd.getInstance( KeyKeeper.GetKeyForAdRewardedApplovin(_appActivity), _appActivity );
            RewardedAd.setListener( this );
            RewardedAd.loadAd();
        }
        catch (Exception e)
        {
            Log.e("ApplovinFullHp","RewardedAd:createRewardedAd: \n" + e);
            return;
        }
        Log.i("ApplovinFullHp","RewardedAd:createRewardedAd: Create RewardedAd");
    }

    /**
     * Same contract as the interstitial: it returns false after starting a create or load, and
     * true only when the SDK reports a loaded ad.
     */
    public boolean isReady()
    {

        if(RewardedAd == null)
        {
            Log.i("ApplovinFullHp","RewardedAd:isReady: rewardedAd == null");
            createRewardedAd();
            return false;
        }

        if(RewardedAd.isReady())
        {
            Log.i("ApplovinFullHp","RewardedAd:isReady: Is ready: True");
            return true;
        }
        else
        {
            Log.i("ApplovinFullHp","RewardedAd:isReady: Is ready: False");
            RewardedAd.loadAd();
            return false;
        }
    }

    public void showAd(IRewardJniListener JniListener)
    {
        RewardJniListener = JniListener;
        if(_appActivity == null){
            Log.i("ApplovinFullHp","RewardedAd:showAd: appActivity == null");
            return;
        }
        if(RewardedAd == null)
        {
            Log.i("ApplovinFullHp","RewardedAd:showAd: rewardedAd == null");
            return;
        }

        if(RewardedAd.isReady())
        {
            RewardedAd.showAd(_appActivity);
        }
        else
        {
            Log.i("ApplovinFullHp","RewardedAd:showAd: Is ready: False");
            Log.i("ApplovinFullHp","RewardedAd:showAd: Trying to load a rewarded ad");
            if(JniListener!= null)
            {
                JniListener.onFailedShow();
            }
            // A reload started here ends in onAdLoaded or onAdLoadFailed, and a failure enters the
            // backoff retry.
            RewardedAd.loadAd();
        }

    }

}
