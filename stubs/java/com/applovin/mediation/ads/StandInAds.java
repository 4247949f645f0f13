// Stand-in helper for the MAX ad classes, an ad service that no registry here serves: it answers
// loads on the main thread and publishes each shown ad's impression as MAX does.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

final class StandInAds {
    private StandInAds() {
    }

    static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Answers a load on the main thread: an empty ad unit id fails, any other loads.
     */
    static void load(String adUnitId, MaxAdListener listener, Runnable onLoaded) {
        onMainThread(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError("No ad unit id"));
            } else {
                onLoaded.run();
                listener.onAdLoaded(new MaxAd());
            }
        });
    }

    /**
     * Tells the "max_revenue_events" subscribers of one impression, with the stand-in's own
     * revenue for the format.
     */
    static void publishImpression(Context context, String adUnitId, String format, double revenue) {
        Bundle data = new Bundle();
        data.putDouble("revenue", revenue);
        data.putString("ad_format", format);
        data.putString("network_name", "AppLovin");
        data.putString("max_ad_unit_id", adUnitId);
        AppLovinCommunicator.getInstance(context)
                .publish(new AppLovinCommunicatorMessage(data, "max_revenue_events"));
    }
}
