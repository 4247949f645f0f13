/*
 * Owns one MAX interstitial for the Unity activity, loading it on construction and showing it on
 * request. isReady doubles as a recovery step: it creates the ad if it is missing or starts a load
 * if it is not ready. showAd stores the JNI listener for the inherited callbacks. Every path that
 * cannot show reports onSuccessfulShow immediately, so the caller receives the same callback
 * whether or not an ad appeared.
 */
package com.privotra.applovin.Advertisements;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.privotra.applovin.AdListeners.InterstitialAdListener;
import com.privotra.applovin.ApplovinFullHp;
import com.privotra.applovin.Resources.KeyKeeper;
import com.privotra.applovin.interfaceJNI.IInterstitialJniListener;

public class InterstitialAd extends InterstitialAdListener {
    private Activity _appActivity;

    public InterstitialAd()
    {
        _appActivity = ApplovinFullHp.GetUnityActivity();
        Log.i("ApplovinFullHp","InterstitialAd:InterstitialAd: Initializing the constructor InterstitialAd");
        createInterstitialAd();
    }

    /**
     * Called from the constructor and again from isReady while the field is still null; setting
     * this object as listener connects load results to the inherited retry logic.
     */
    void createInterstitialAd()
    {
        if(_appActivity == null){
            Log.d("ApplovinFullHp","InterstitialAd:createInterstitialAd: _appActivity == null");
            return;
        }
        try
        {
            InterstitialAd = new MaxInterstitialAd(KeyKeeper.GetKeyForAdInterstitialApplovin(_appActivity), _appActivity );
            InterstitialAd.setListener( this );
            InterstitialAd.loadAd();
        }
        catch (Exception e)
        {
            Log.e("ApplovinFullHp","InterstitialAd:createInterstitialAd: \n" + e);
            return;
        }

        Log.i("ApplovinFullHp","InterstitialAd:createInterstitialAd: Create InterstitialAd");
    }

    /**
     * Not a pure query: a missing ad is created and an ad that is not ready starts loading, and
     * false is returned in both cases, so a later call may see true.
     */
    public boolean isReady()
    {
        if(InterstitialAd == null)
        {
            Log.i("ApplovinFullHp","InterstitialAd:isReady: interstitialAd == null");
            createInterstitialAd();
            return false;
        }

        if(InterstitialAd.isReady()){
            Log.i("ApplovinFullHp","InterstitialAd:isReady: Is ready: True");
            return true;
        }
        else
        {
            Log.i("ApplovinFullHp","InterstitialAd:isReady: Is ready: False");
            InterstitialAd.loadAd();
            return false;
        }
    }

    /**
     * The listener is stored before any check, so the inherited onAdHidden and onAdDisplayFailed
     * report to it after a real show.
     */
    public void showAd(IInterstitialJniListener JniListener) {
        InterstitialJniListener = JniListener;
        if(_appActivity == null){
            Log.i("ApplovinFullHp","InterstitialAd:showAd: appActivity == null");
            if(JniListener!= null)
            {
                JniListener.onSuccessfulShow();
            }
            return;
        }
        if(InterstitialAd == null)
        {
            Log.i("ApplovinFullHp","InterstitialAd:showAd: InterstitialAd == null");
            if(JniListener!= null)
            {
                JniListener.onSuccessfulShow();
            }
            return;
        }

        if(InterstitialAd.isReady())
        {
            InterstitialAd.showAd(_appActivity);
        }
        else
        {
            Log.i("ApplovinFullHp","InterstitialAd:showAd: Is ready: False");
            Log.i("ApplovinFullHp","InterstitialAd:showAd: Trying to load a rewarded ad");
            if(JniListener!= null)
            {
                JniListener.onSuccessfulShow();
            }
            InterstitialAd.loadAd();
        }
    }
}
