// Stand-in for MAX's interstitial ad, an ad service that no registry here serves.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public final class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, "INTER", 0.005);
    }

    public void setListener(MaxAdListener listener) {
        mListener = listener;
    }
}
