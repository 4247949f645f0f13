/*
 * Starts AppMetrica analytics once the package's launcher activity is created, and passes ad
 * revenue reports on to it. As a content provider, onCreate registers an activity lifecycle
 * listener with the Application. That listener hands the launcher activity to a consumer, which
 * activates AppMetrica on a background thread. Activation uses an API key read from a raw resource
 * and sets the device's ANDROID_ID as the user profile ID. The static sendEvent is what the
 * AppLovin revenue handler calls.
 */
package com.dalsanix.hp.appmetrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.dalsanix.hp.appmetrica.Core.AppActivityLifecycle;
import com.privotra.applovin.Core.LibraryInitializationContentProvider;
import com.dalsanix.hp.appmetrica.Resources.KeyKeeper;

import io.appmetrica.analytics.AdRevenue;
import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.util.function.Consumer;

public class AppmetricaFullHp extends LibraryInitializationContentProvider {

    /**
     * AppActivityLifecycle calls this only for the launcher activity, but it does so on each
     * creation of that activity, so a recreated activity starts another activation run.
     */
    private Consumer<Activity> onUnityActivityInitialization = activity -> {
        initAppmetrica(activity);
    };

    @Override
    public boolean onCreate() {

        Context context = getContext();
        // Lifecycle callbacks can only be registered on an Application, so any other context skips
        // all setup.
        if(context !=null && context instanceof Application) {
            Application application = (Application)context;
            application.registerActivityLifecycleCallbacks(
                    new AppActivityLifecycle(onUnityActivityInitialization)
            );
        }
        return false;
    }


    private void initAppmetrica(Activity activity) {
        // Reading the key means resource I/O and JSON parsing, so it runs off the main thread
        // where lifecycle callbacks arrive. Any failure, including a missing key, is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppMetricaConfig config = AppMetricaConfig.newConfigBuilder(KeyKeeper.GetApiKeyAppmetrica(activity)).build();
                    AppMetrica.activate(activity, config);
                    AppMetrica.setUserProfileID(Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                    Log.d("AppmetricaFullHp","activate");
                } catch (Exception ex) {
                    Log.d("AppmetricaFullHp",ex.toString());
                }
            }
        }).start();
    }
    /**
     * Passes the report straight to AppMetrica without checking whether activation has finished.
     */
    public static void sendEvent(AdRevenue adRevenue)
    {
        AppMetrica.reportAdRevenue(adRevenue);
    }
}
