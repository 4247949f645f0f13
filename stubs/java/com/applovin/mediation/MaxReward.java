// Stand-in for a MAX reward, an ad service that no registry here serves: the listeners only pass it on.
package com.applovin.mediation;

/**
 * Empty here; MAX's reward gives a label and an amount.
 */
public final class MaxReward {
}
