/*
 * Starts analytics once the package's launcher activity is created and forwards named events to it
 * through static methods. The provider-style onCreate registers a lifecycle filter whose consumer
 * starts a thread; that thread creates the analytics instance and sets the device's Android ID as
 * the user ID. The send methods share that static instance and drop events until it is set.
 */
package com.privotra.firebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.privotra.firebase.Core.AppActivityLifecycle;
import com.privotra.applovin.Core.LibraryInitializationContentProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.function.Consumer;

public class FirebaseFullHp extends  LibraryInitializationContentProvider{

    private Consumer<Activity> onUnityActivityInitialization = activity -> {
        initFirebase(activity);
    };

    private static FirebaseAnalytics _firebaseAnalytics;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Without an Application context no callback is registered, so analytics never starts and
        // every send is dropped.
        if(context != null && context instanceof Application){
            Application app = (Application) context;
            AppActivityLifecycle activityLifecycle = new AppActivityLifecycle(onUnityActivityInitialization);
            app.registerActivityLifecycleCallbacks(activityLifecycle);
        }
        return false;
    }

    private void initFirebase(Activity activity){
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Assigned before the user ID is set, so events can still be logged if that
                    // step throws.
                    _firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    String android_id = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    _firebaseAnalytics.setUserId(android_id);
                    Log.d("FirebaseFullHp", "Is init");
                }catch (Exception e){
                    Log.d("FirebaseFullHp", e.toString());
                }
            }
        }).start();
    }

    public static void SendEvent(String name, Bundle bundle){
        if(_firebaseAnalytics == null){
            Log.d("FirebaseFullHp", "Is not init");
            return;
        }
        _firebaseAnalytics.logEvent(name, bundle);
    }

    public static void sendEventForUnity(String name)
    {
        if(_firebaseAnalytics == null){
            Log.d("FirebaseFullHp", "Is not init");
            return;
        }
        // Passing a null bundle logs the event with no parameters.
        _firebaseAnalytics.logEvent(name, null);
    }

    public static void sendEventAndParamsForUnity(String name, String[] keys, String[] values)
    {
        if(_firebaseAnalytics == null){
            Log.d("FirebaseFullHp", "Is not init");
            return;
        }
        Bundle bundle = new Bundle();
        // Keys and values are parallel arrays: values needs at least keys.length entries, and a
        // repeated key keeps its last value. Example: keys {level, mode} with values {3, hard}
        // send level="3" and mode="hard" as strings.
        for(int i = 0 ; i < keys.length; i++){
            Log.d("FirebaseFullHp", "Even Name:" + name + "- Key:"+keys[i] + " - Value:" +values[i]);
            bundle.putString(keys[i],values[i]);
        }
        _firebaseAnalytics.logEvent(name, bundle);
    }
}
