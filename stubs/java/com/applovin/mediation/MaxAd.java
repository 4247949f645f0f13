// Stand-in for a MAX ad, an ad service that no registry here serves: the listeners only pass it on.
package com.applovin.mediation;

/**
 * Empty here, unlike MAX's ad, which gives its unit id, format, network and revenue.
 */
public final class MaxAd {
}
