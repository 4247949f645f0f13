/*
 * Hooks app startup through a content provider's onCreate by registering an AppActivityLifecycle
 * callback on the Application, so initTiktokBusiness runs when the package's launch activity is
 * created. That method configures and starts the TikTok Business SDK, then records two events.
 * SendEvent forwards later events to the SDK.
 */
package com.example.tiktok;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.example.tiktok.core.AppActivityLifecycle;
import com.privotra.applovin.Core.LibraryInitializationContentProvider;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;

import java.util.function.Consumer;

public class TiktokBusinessFullHp extends LibraryInitializationContentProvider {
    /**
     * Invoked by AppActivityLifecycle only for created activities whose class is the package's
     * launch activity.
     */
    private Consumer<Activity> onUnityActivityInitialization  = activity->initTiktokBusiness(activity);

    @Override
    public boolean onCreate() {
        Context context = getContext();

        // Without an Application context, no lifecycle callback is registered and the SDK is never
        // initialized.
        if (context != null && context instanceof Application) {
            ((Application) context)
                    .registerActivityLifecycleCallbacks(
                            new AppActivityLifecycle(onUnityActivityInitialization));
        } else {
            return false;
        }

        return false;
    }

    private void initTiktokBusiness(Activity activity) {
        // Skips initialization in any app whose package name differs from the configured id.
        if (!"com.example.placeholder.app".equals(activity.getPackageName()))
            return;

        TikTokBusinessSdk.initializeSdk(new TikTokBusinessSdk.TTConfig(activity.getApplicationContext())
                        .setAppId("com.example.placeholder.app")
                        .setTTAppId("YOUR_TIKTOK_APP_ID")
                        .enableAutoIapTrack()
        );
        // Tracking starts only after initializeSdk has received the config.
        TikTokBusinessSdk.startTrack();
        TikTokBusinessSdk.trackTTEvent(EventName.ACHIEVE_LEVEL);
        TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(EventName.IN_APP_AD_IMPR.toString(), "")
                        .addProperty("currency", "4217")
                        .addProperty("value", "1")
                        .addProperty("content_id", "1")
                        .addProperty("content_type", "1")
                        .addProperty("price", "1")
                        .addProperty("quantity", "1")
                        .build());
    }
    /**
     * Static, so callers need no provider instance.
     */
    public static void SendEvent(TTBaseEvent event){
        Log.d("TiktokBusiness", "SendEvent");
        TikTokBusinessSdk.trackTTEvent(event);
    }
}
