// Stand-in for AppMetrica's settings, which no registry here serves.
package io.appmetrica.analytics;

public final class AppMetricaConfig {
    public final String apiKey;

    private AppMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Refuses a missing or empty key.
     */
    public static Builder newConfigBuilder(String apiKey) {
        if (apiKey == null || apiKey.trim().isEmpty()) {
            throw new IllegalArgumentException("AppMetrica api key is missing or empty");
        }
        return new Builder(apiKey);
    }

    public static final class Builder {
        private final String mApiKey;

        private Builder(String apiKey) {
            mApiKey = apiKey;
        }

        public AppMetricaConfig build() {
            return new AppMetricaConfig(mApiKey);
        }
    }
}
