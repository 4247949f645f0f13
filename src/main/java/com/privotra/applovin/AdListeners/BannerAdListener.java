/*
 * Banner ad event handling that retries failed loads after a growing delay and reloads at once
 * after a display failure. Subclasses assign the Banner field, and every reload goes through it;
 * when it is null the retry is only logged. The private attempt counter is shared by load success,
 * which clears it, and load failure, which raises it.
 */
package com.privotra.applovin.AdListeners;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.concurrent.TimeUnit;

public abstract class BannerAdListener implements MaxAdViewAdListener {

    /**
     * Set by the subclass before loads start, and read only when a retry fires, so a view replaced
     * in the meantime is the one that gets reloaded.
     */
    public MaxAdView Banner;
    /**
     * Consecutive load failures since the last successful load; it drives the retry delay.
     */
    private int _retryAttempt;

    @Override
    public void onAdLoaded(final MaxAd ad) {
        Log.i("ApplovinFullHp", "BannerAdListener:onAdLoaded: On banner ad loaded");
        _retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {

        Log.i("ApplovinFullHp", "BannerAdListener:onAdLoadFailed: On ad load failed \n" + error.getMessage());
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds).
        _retryAttempt++;
        // Delay is 2^min(6, attempt) seconds: attempt 1 waits 2 s, 3 waits 8 s, and attempt 6
        // onward waits 64 s. A loaded ad resets the counter.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _retryAttempt)));
        // new Handler() binds to the calling thread's Looper, so the retry runs on the thread that
        // delivered this callback, and each failure schedules its own retry.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Banner == null)
                {
                    Log.e("ApplovinFullHp", "BannerAdListener:onAdLoadFailed: BannerAd == null");
                }
                else
                {
                    Log.i("ApplovinFullHp", "BannerAdListener:onAdLoadFailed: Trying to load an ad");
                    Banner.loadAd();
                }
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

        Log.d("ApplovinFullHp", "BannerAdListener:onAdDisplayFailed: Ad display failed \n" + error.getMessage());
        // Display failures reload at once, without the backoff delay, and leave the attempt
        // counter unchanged.
        if(Banner != null) {
            Log.i("ApplovinFullHp", "BannerAdListener:onAdDisplayFailed: Trying to load an ad");
            Banner.loadAd();
        }
        else
        {
            Log.i("ApplovinFullHp", "BannerAdListener:onAdDisplayFailed: BannerAd == null");
        }
    }

    @Override public void onAdClicked(final MaxAd ad) { }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        Log.d("BannerAdListener","onAdDisplayed");
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        Log.d("BannerAdListener","onAdClicked");
    }
    @Override public void onAdExpanded(final MaxAd ad) { }
    @Override
    public void onAdHidden(final MaxAd ad) {
        Log.d("BannerAdListener","onAdHidden");
    }
}
