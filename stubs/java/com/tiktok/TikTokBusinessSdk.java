// Stand-in for TikTok's business SDK, which no registry here serves: it writes what it is given to
// the Android log under the tag "TikTokBusinessSdk".
package com.tiktok;

import android.content.Context;
import android.util.Log;

import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;

/**
 * Only writes to the log, where TikTok's SDK sets itself up and reports tracked events to TikTok;
 * nothing here is sent, queued or checked.
 */
public final class TikTokBusinessSdk {
    private static final String TAG = "TikTokBusinessSdk";

    private TikTokBusinessSdk() {
    }

    public static void initializeSdk(TTConfig config) {
        Log.i(TAG, "initialize app id " + config.mAppId + " tt app id " + config.mTTAppId
                + " auto iap track " + config.mAutoIapTrack);
    }

    public static void startTrack() {
        Log.i(TAG, "start track");
    }

    public static void trackTTEvent(EventName event) {
        Log.i(TAG, "event " + event);
    }

    public static void trackTTEvent(TTBaseEvent event) {
        Log.i(TAG, "event " + event.eventName + " id " + event.eventId + " " + event.properties);
    }

    public static final class TTConfig {
        private String mAppId;
        private String mTTAppId;
        private boolean mAutoIapTrack;

        public TTConfig(Context context) {
        }

        public TTConfig setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            mTTAppId = ttAppId;
            return this;
        }

        public TTConfig enableAutoIapTrack() {
            mAutoIapTrack = true;
            return this;
        }
    }
}
