/*
 * Callback interface reporting a granted reward or a failed ad show.
 */
package com.privotra.applovin.interfaceJNI;

public interface IRewardJniListener {
    void onRewarded();
    void onFailedShow();
}
