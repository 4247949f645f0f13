// Stand-in for AppMetrica's ad revenue record, which no registry here serves.
package io.appmetrica.analytics;

import java.math.BigDecimal;
import java.util.Currency;

public final class AdRevenue {
    public final BigDecimal adRevenue;
    public final Currency currency;
    public final AdType adType;
    public final String adNetwork;
    public final String adUnitId;
    public final String adUnitName;
    public final String adPlacementId;
    public final String adPlacementName;
    public final String precision;

    private AdRevenue(Builder builder) {
        adRevenue = builder.mAdRevenue;
        currency = builder.mCurrency;
        adType = builder.mAdType;
        adNetwork = builder.mAdNetwork;
        adUnitId = builder.mAdUnitId;
        adUnitName = builder.mAdUnitName;
        adPlacementId = builder.mAdPlacementId;
        adPlacementName = builder.mAdPlacementName;
        precision = builder.mPrecision;
    }

    /**
     * Only the BigDecimal amount is offered and no payload can be set, unlike AppMetrica's
     * builder.
     */
    public static Builder newBuilder(BigDecimal adRevenue, Currency currency) {
        return new Builder(adRevenue, currency);
    }

    public static final class Builder {
        private final BigDecimal mAdRevenue;
        private final Currency mCurrency;
        private AdType mAdType;
        private String mAdNetwork;
        private String mAdUnitId;
        private String mAdUnitName;
        private String mAdPlacementId;
        private String mAdPlacementName;
        private String mPrecision;

        private Builder(BigDecimal adRevenue, Currency currency) {
            mAdRevenue = adRevenue;
            mCurrency = currency;
        }

        public Builder withAdType(AdType adType) {
            mAdType = adType;
            return this;
        }

        public Builder withAdNetwork(String adNetwork) {
            mAdNetwork = adNetwork;
            return this;
        }

        public Builder withAdUnitId(String adUnitId) {
            mAdUnitId = adUnitId;
            return this;
        }

        public Builder withAdUnitName(String adUnitName) {
            mAdUnitName = adUnitName;
            return this;
        }

        public Builder withAdPlacementId(String adPlacementId) {
            mAdPlacementId = adPlacementId;
            return this;
        }

        public Builder withAdPlacementName(String adPlacementName) {
            mAdPlacementName = adPlacementName;
            return this;
        }

        public Builder withPrecision(String precision) {
            mPrecision = precision;
            return this;
        }

        public AdRevenue build() {
            return new AdRevenue(this);
        }
    }
}
