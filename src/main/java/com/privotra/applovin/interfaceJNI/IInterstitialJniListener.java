/*
 * Callback interface with one notification for a successful interstitial show.
 */
package com.privotra.applovin.interfaceJNI;

public interface IInterstitialJniListener {
    void onSuccessfulShow();
}
