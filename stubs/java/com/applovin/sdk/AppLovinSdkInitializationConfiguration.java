// Stand-in for AppLovin's initialisation settings, an ad service that no registry here serves.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkInitializationConfiguration {
    private final String mSdkKey;

    private AppLovinSdkInitializationConfiguration(String sdkKey) {
        mSdkKey = sdkKey;
    }

    /**
     * The context is ignored; only the key is kept.
     */
    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    String getSdkKey() {
        return mSdkKey;
    }

    public static final class Builder {
        private final String mSdkKey;

        private Builder(String sdkKey) {
            mSdkKey = sdkKey;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(mSdkKey);
        }
    }
}
