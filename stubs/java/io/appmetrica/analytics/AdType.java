// Stand-in for AppMetrica's ad types, which no registry here serves.
package io.appmetrica.analytics;

/**
 * Lacks AppMetrica's NATIVE and OTHER types.
 */
public enum AdType {
    MREC, REWARDED, BANNER, INTERSTITIAL
}
