/*
 * Starts the AppLovin SDK on the activity a lifecycle listener hands over, and relays AppLovin MAX
 * ad revenue messages to Firebase and AppMetrica. As a content provider, onCreate registers that
 * listener and subscribes this object to the "max_revenue_events" topic of AppLovinCommunicator.
 * The consumer stores the activity in a static field and then initializes the SDK on a background
 * thread, with ANDROID_ID as the user identifier. Each revenue message becomes a Firebase
 * "ad_impression" event and an AppMetrica AdRevenue report. Each path catches its own exceptions,
 * so a failure in one does not stop the other.
 */
package com.privotra.applovin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.communicator.AppLovinCommunicatorSubscriber;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.dalsanix.hp.appmetrica.AppmetricaFullHp;
import com.privotra.applovin.Core.AppActivityLifecycle;
import com.privotra.applovin.Core.LibraryInitializationContentProvider;
import com.privotra.firebase.FirebaseFullHp;

import io.appmetrica.analytics.AdRevenue;
import io.appmetrica.analytics.AdType;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.function.Consumer;

public class ApplovinFullHp extends LibraryInitializationContentProvider  implements AppLovinCommunicatorSubscriber{

    /**
     * Null until the consumer first runs, and replaced each time it runs again.
     */
    private static Activity _unityActivity;
    public static Activity GetUnityActivity(){
        return _unityActivity;
    }


    private Consumer<Activity> onUnityActivityInitialization = activity -> {
        _unityActivity = activity;
        initApplovin(_unityActivity);
    };

    @Override
    public boolean onCreate() {

        Context context = getContext();
        if(context !=null && context instanceof Application) {
            Application application = (Application)context;
            application.registerActivityLifecycleCallbacks(
                    new AppActivityLifecycle(onUnityActivityInitialization)
            );

            // This topic string must match the one checked in onMessageReceived. getCommunicatorId
            // supplies the name this subscriber is known by.
            AppLovinCommunicator.getInstance(context.getApplicationContext()).subscribe(this, "max_revenue_events");
        }
        return false;
    }

    private void initApplovin(Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder( "YOUR_APPLOVIN_SDK_KEY", activity ).build();
                    // The listener only logs. The next line sets the user identifier without
                    // waiting for the callback.
                    AppLovinSdk.getInstance(activity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                        public void onSdkInitialized(AppLovinSdkConfiguration sdkConfig) {
                            Log.d("ApplovinFullHp","ApplovinFullHp:initApplovin: init is true");
                        }
                    });
                    AppLovinSdk.getInstance(activity).getSettings().setUserIdentifier(Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                }catch(Exception ex){
                    Log.e("ApplovinFullHp", ex.toString());
                }
            }
        }).start();
    }

    @Override
    public void onMessageReceived(AppLovinCommunicatorMessage message) {
        // Firebase is sent first, then AppMetrica. Other topics are ignored.
        if ( "max_revenue_events".equals( message.getTopic() ) ) {
            sendEventForFirebase(message);
            sendEventForAppMetrica(message);
        }
    }

    private void sendEventForAppMetrica(AppLovinCommunicatorMessage message){

        Bundle messageData = message.getMessageData();
        double revenue = messageData.getDouble("revenue");

        // Bundle.getDouble returns 0.0 for a missing key, so a message with no revenue passes this
        // check and is reported as zero.
        if(revenue == -1) {
            return;
        }
        try{
            Log.i("ApplovinFullHp", "ApplovinFullHp:onMessageReceived: " +
                    "\nPush event \"ad_impression\" in AppMetrica:" +
                    messageData.getString("ad_format") +
                    "ad_source:" +
                    messageData.getString("network_name")
            );

            // BigDecimal(double) keeps the exact binary value of the double, not its shortest
            // decimal form. The ad format also serves as the unit name, and both placement fields
            // are fixed to "-".
            AdRevenue adRevenue = AdRevenue.newBuilder(new BigDecimal(revenue), Currency.getInstance("USD"))
                    .withAdNetwork("AppLovin")
                    .withAdPlacementId("-")
                    .withAdPlacementName("-")
                    .withAdType(convertAdType(messageData.getString("ad_format")))
                    .withAdUnitId(messageData.getString("max_ad_unit_id"))
                    .withAdUnitName(messageData.getString("ad_format"))
                    .withPrecision("some precision")
                    .build();
            AppmetricaFullHp.sendEvent(adRevenue);
        }catch(Exception ex) {
            Log.e("ApplovinFullHp",ex.toString());

        }
    }

    /**
     * Maps MAX format names to AdType. Any other name, such as "NATIVE", falls to BANNER. A null
     * format throws NullPointerException at the switch, and the caller's catch logs it.
     */
    private AdType convertAdType(String ad_format) {
     switch (ad_format) {
            case "MREC":
                return AdType.MREC;

            case "REWARDED":
                return AdType.REWARDED;

            case "BANNER":
                return AdType.BANNER;

            case "INTER":
                return AdType.INTERSTITIAL;
         }

         return AdType.BANNER;
    }

    private void sendEventForFirebase(AppLovinCommunicatorMessage message){

        Bundle messageData = message.getMessageData();
        double revenue = messageData.getDouble("revenue");

        if(revenue == -1) {
            return;
        }


        try{
            Log.i("ApplovinFullHp", "ApplovinFullHp:onMessageReceived: " +
                    "\nPush event \"ad_impression\" in Firebase:" +
                    messageData.getString("ad_format") +
                    "ad_source:" +
                    messageData.getString("network_name")
            );
            // The amount goes into "value" as a double, with "USD" as its currency.
            Bundle bundle = new Bundle();
            bundle.putString("ad_platform", "Applovin");
            bundle.putString("ad_source", messageData.getString("network_name"));
            bundle.putString("ad_unit_name", messageData.getString("max_ad_unit_id"));
            bundle.putString("ad_format", messageData.getString("ad_format"));
            bundle.putDouble("value", revenue);
            bundle.putString("currency", "USD");

            FirebaseFullHp.SendEvent("ad_impression", bundle);
        }catch(Exception ex) {
            Log.e("ApplovinFullHp",ex.toString());
        }
    }

    @Override
    public String getCommunicatorId() {
        return "ApplovinFullHp";
    }
}
