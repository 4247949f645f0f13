// Stand-in for AppLovin's SDK settings, an ad service that no registry here serves.
package com.applovin.sdk;

import android.util.Log;

public final class AppLovinSdkSettings {
    public void setUserIdentifier(String userIdentifier) {
        Log.d("AppLovinSdk", "user identifier " + userIdentifier);
    }
}
