// Stand-in base for MAX's full-screen ads, an ad service that no registry here serves.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Ready from a successful load until shown; a show reports displayed, then hidden.
 */
abstract class FullscreenAd {
    private final String mAdUnitId;
    private final String mFormat;
    private final double mRevenue;
    MaxAdListener mListener;
    private boolean mReady;

    FullscreenAd(String adUnitId, String format, double revenue) {
        mAdUnitId = adUnitId;
        mFormat = format;
        mRevenue = revenue;
    }

    public void loadAd() {
        StandInAds.load(mAdUnitId, mListener, () -> mReady = true);
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd(Activity activity) {
        mReady = false;
        StandInAds.onMainThread(() -> {
            MaxAd ad = new MaxAd();
            mListener.onAdDisplayed(ad);
            StandInAds.publishImpression(activity, mAdUnitId, mFormat, mRevenue);
            onShown(ad);
            // Hidden at once here; MAX reports hidden only when the user closes the ad.
            mListener.onAdHidden(ad);
        });
    }

    void onShown(MaxAd ad) {
    }
}
