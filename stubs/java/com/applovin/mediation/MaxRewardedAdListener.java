// Stand-in for MAX's rewarded callbacks, an ad service that no registry here serves.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
