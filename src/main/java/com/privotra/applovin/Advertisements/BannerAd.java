/*
 * Creates, attaches, loads and removes a single MAX banner view on the Unity activity. A show call
 * first tears down any existing banner, then builds a new view in one of two layouts, full-width
 * at the bottom or fixed-width and centered. It adds the view to the content view on the UI thread
 * and starts loading with auto-refresh. The Banner field inherited from the listener holds the
 * current view, so the listener's load retries go to whichever view is current. View creation runs
 * on the calling thread, while attaching and removal are posted to the UI thread.
 */
package com.privotra.applovin.Advertisements;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.privotra.applovin.AdListeners.BannerAdListener;
import com.privotra.applovin.ApplovinFullHp;
import com.privotra.applovin.Resources.KeyKeeper;

public class BannerAd extends BannerAdListener {

    /**
     * Fetched once in the constructor; when it is null no banner is ever created.
     */
    private Activity _appActivity;

    public BannerAd()
    {
        _appActivity = ApplovinFullHp.GetUnityActivity();
        Log.i("ApplovinFullHp","BannerAd:BannerAd: Initializing the constructor BannerAd");
    }

    /**
     * Builds a full-width banner anchored to the bottom and then attaches it; it returns early
     * without attaching when the activity is null or any setup step throws.
     */
    void createVerticalBannerAd(){
        if(_appActivity == null){
            Log.d("ApplovinFullHp","BannerAd:createBannerAd: _appActivity == null");
            return;
        }

        try {
            // The listener is this object, so load events reach the retry logic in
            // BannerAdListener.
            Banner = new MaxAdView(KeyKeeper.GetKeyForAdBannerApplovin(_appActivity), _appActivity);
            Banner.setListener(this);
            // Get the adaptive banner height.
            int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(_appActivity).getHeight();
            // The adaptive height comes in dp and is converted to pixels because LayoutParams
            // sizes are in pixels.
            int heightPx = AppLovinSdkUtils.dpToPx(_appActivity, heightDp);

            // Full width, anchored to the bottom, transparent background.
            Banner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx, Gravity.BOTTOM));
            Banner.setBackgroundColor(Color.TRANSPARENT);

            // Enable adaptive banners.
            Banner.setExtraParameter("adaptive_banner", "true");
            Banner.setLocalExtraParameter("adaptive_banner_width", 320);
            Banner.getAdFormat().getAdaptiveSize(320, _appActivity).getHeight();
        }
        catch (Exception e)
        {
            Log.e("ApplovinFullHp","BannerAd:createBannerAd: new MaxAdView\n" + e.getMessage());
            return;
        }

        runOnUiThreadRootViewAdd();
    }

    /**
     * Same as the vertical variant except for the layout: 800 pixels wide, centered horizontally,
     * with no vertical gravity.
     */
    void createHorizontalBannerAd(){
        if(_appActivity == null){
            Log.d("ApplovinFullHp","BannerAd:createBannerAd: _appActivity == null");
            return;
        }

        try {
            Banner = new MaxAdView(KeyKeeper.GetKeyForAdBannerApplovin(_appActivity), _appActivity);
            Banner.setListener(this);
            // Get the adaptive banner height.
            int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(_appActivity).getHeight();
            int heightPx = AppLovinSdkUtils.dpToPx(_appActivity, heightDp);

            // Fixed width, centered horizontally, transparent background.
            Banner.setLayoutParams(new FrameLayout.LayoutParams(800, heightPx, Gravity.CENTER_HORIZONTAL));
            Banner.setBackgroundColor(Color.TRANSPARENT);

            // Enable adaptive banners.
            Banner.setExtraParameter("adaptive_banner", "true");
            Banner.setLocalExtraParameter("adaptive_banner_width", 320);
            Banner.getAdFormat().getAdaptiveSize(320, _appActivity).getHeight();
        }
        catch (Exception e)
        {
            Log.e("ApplovinFullHp","BannerAd:createBannerAd: new MaxAdView\n" + e.getMessage());
            return;
        }

        runOnUiThreadRootViewAdd();
    }


    /**
     * View hierarchy changes run on the UI thread; Banner is read when the posted task runs, so it
     * attaches whatever view is current at that moment.
     */
    private void runOnUiThreadRootViewAdd(){
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Attach the banner to the activity's content view
                    ViewGroup rootView = _appActivity.findViewById(android.R.id.content);
                    rootView.addView(Banner);

                    Log.i("ApplovinFullHp","BannerAd:createBannerAd: Create BannerAd");
                } catch (Exception e) {
                    Log.e("ApplovinFullHp","BannerAd:createBannerAd: _appActivity.runOnUiThread\n" + e.getMessage());
                }
            }
        });
    }
    /**
     * Hides first so the old view is removed before the new one is attached; runOnUiThread either
     * runs at once or queues in call order, so the removal always precedes the attach.
     */
    public void showBannerHorizontal() {

        try
        {
            if(Banner != null)
            {
                hideAd();
            }
            createHorizontalBannerAd();
            // Load and auto-refresh start right after the attach is queued, possibly before the
            // view is on screen; an exception here, such as a null Banner when no view was ever
            // created, is caught and logged.
            Banner.loadAd();
            Banner.startAutoRefresh();
            Log.i("ApplovinFullHp","BannerAd:showAd: Banner show");
        }
        catch (Exception e)
        {
            Log.e("ApplovinFullHp","BannerAd:createBannerAd: \n" + e.getMessage());
        }
    }

    public void showBannerVertical() {

        try
        {
            if(Banner != null)
            {
                hideAd();
            }
            createVerticalBannerAd();
            Banner.loadAd();
            Banner.startAutoRefresh();
            Log.i("ApplovinFullHp","BannerAd:showAd: Banner show");
        }
        catch (Exception e)
        {
            Log.e("ApplovinFullHp","BannerAd:createBannerAd: \n" + e.getMessage());
        }
    }

    /**
     * Banner is not cleared, so it keeps referencing the destroyed view until a show method
     * replaces it.
     */
    public void hideAd()
    {
        if(Banner == null)
        {
            Log.e("ApplovinFullHp","BannerAd:hideAd: Banner == null");
            return;
        }
        // Capture the current banner so a newly created one is not destroyed instead
        final MaxAdView banner = Banner;
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    banner.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                    banner.stopAutoRefresh();
                    banner.destroy();
                    ((ViewGroup) _appActivity.findViewById(android.R.id.content)).removeView(banner);
                    Log.i("ApplovinFullHp","BannerAd:hideAd: Banner hide");
                } catch (Exception e) {
                    Log.e("ApplovinFullHp","BannerAd:hideAd: \n" + e.getMessage());
                }
            }
        });
    }
}
