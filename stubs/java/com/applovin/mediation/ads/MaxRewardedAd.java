// Stand-in for MAX's rewarded ad, an ad service that no registry here serves.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One per ad unit; a shown ad rewards the user before it is hidden.
 */
public final class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, "REWARDED", 0.01);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    /**
     * Rewards on every show, unlike MAX, which rewards only views the user earns.
     */
    @Override void onShown(MaxAd ad) {
        ((MaxRewardedAdListener) mListener).onUserRewarded(ad, new MaxReward());
    }
}
