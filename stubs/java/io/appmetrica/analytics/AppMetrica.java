// Stand-in for AppMetrica's analytics SDK, which no registry here serves: it writes what it is
// given to the Android log under the tag "AppMetrica".
package io.appmetrica.analytics;

import android.content.Context;
import android.util.Log;

public final class AppMetrica {
    private static final String TAG = "AppMetrica";

    private AppMetrica() {
    }

    public static void activate(Context context, AppMetricaConfig config) {
        Log.i(TAG, "activate with api key " + config.apiKey);
    }

    public static void setUserProfileID(String userProfileId) {
        Log.i(TAG, "user profile id " + userProfileId);
    }

    public static void reportAdRevenue(AdRevenue adRevenue) {
        Log.i(TAG, "ad revenue " + adRevenue.adRevenue + " " + adRevenue.currency
                + " type " + adRevenue.adType + " network " + adRevenue.adNetwork
                + " unit " + adRevenue.adUnitId + " (" + adRevenue.adUnitName + ")"
                + " placement " + adRevenue.adPlacementId + " (" + adRevenue.adPlacementName + ")"
                + " precision " + adRevenue.precision);
    }
}
