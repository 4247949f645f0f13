/*
 * Interstitial ad event handling that keeps an ad loaded and tells a JNI listener when a show
 * attempt is over. Load failures retry after a delay of 2, 4, 8 and so on, up to 64 seconds, while
 * display failure and hiding reload at once. Both display failure and hiding end by calling
 * onSuccessfulShow on the JNI listener, so from its side each show ends the same way. Subclasses
 * set InterstitialAd, and the subclass's showAd sets InterstitialJniListener before showing.
 */
package com.privotra.applovin.AdListeners;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.privotra.applovin.interfaceJNI.IInterstitialJniListener;

import java.util.concurrent.TimeUnit;

public abstract class InterstitialAdListener implements MaxAdListener {

    /**
     * Replaced on each show request and left set afterwards, so a later hide or display failure
     * reports to the most recent listener.
     */
    public IInterstitialJniListener InterstitialJniListener;
    public MaxInterstitialAd InterstitialAd;
    /**
     * Counts consecutive load failures; onAdLoaded resets it to zero.
     */
    private int _retryAttempt;

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        Log.i("ApplovinFullHp","InterstitialAdListener:onAdLoaded: On rewarded ad loaded" );
        _retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        Log.i("ApplovinFullHp","InterstitialAdListener:onAdLoadFailed: On ad load failed \n" + error.getMessage());
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds).
        _retryAttempt++;
        // The exponent is capped at 6: attempt 2 waits 4 s (4000 ms), and attempt 7 or later waits
        // 64 s (64000 ms).
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _retryAttempt)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is read when the delay expires, not when the failure arrived.
                if(InterstitialAd == null)
                {
                    Log.e("ApplovinFullHp","InterstitialAdListener:onAdLoadFailed: InterstitialAd == null");
                }
                else
                {
                    Log.i("ApplovinFullHp","InterstitialAdListener:onAdLoadFailed: Trying to load an ad");
                    InterstitialAd.loadAd();
                }
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        Log.d("ApplovinFullHp","InterstitialAdListener:onAdDisplayFailed: Ad display failed \n" + error.getMessage());
        if(InterstitialAd != null) {
            Log.i("ApplovinFullHp","InterstitialAdListener:onAdDisplayFailed: Trying to load an ad");
            InterstitialAd.loadAd();
        }
        else
        {
            Log.i("ApplovinFullHp","InterstitialAdListener:onAdDisplayFailed: InterstitialAd == null");
        }
        if(InterstitialJniListener != null)
        {
            InterstitialJniListener.onSuccessfulShow();
        }
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        Log.d("InterstitialAdListener","onAdDisplayed");
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
        Log.d("InterstitialAdListener","onAdClicked");
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        // Preloads the next interstitial as soon as the current one closes, so a later show can
        // find it ready.
        if(InterstitialAd != null) {
            Log.i("ApplovinFullHp","InterstitialAdListener:onAdHidden: Trying to load an ad");
            InterstitialAd.loadAd();
        }
        else
        {
            Log.i("ApplovinFullHp","InterstitialAdListener:onAdHidden: InterstitialAd == null");
        }
        if(InterstitialJniListener != null)
        {
            InterstitialJniListener.onSuccessfulShow();
        }
        Log.d("InterstitialAdListener","onAdHidden");
    }
}
