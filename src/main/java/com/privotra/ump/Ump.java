/*
 * Runs the consent flow once the package's launcher activity is created and exposes static calls
 * to query and show privacy options. The provider-style onCreate registers the lifecycle filter.
 * Its consumer stores the activity and, on a new thread, fetches consent information, stops if
 * options are cached as not required, and otherwise requests an update and then loads and shows
 * the consent form if needed. The public methods read the static fields that this flow writes and
 * only log and return until those fields are set.
 */
package com.privotra.ump;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.privotra.applovin.Core.AppActivityLifecycle;
import com.privotra.applovin.Core.LibraryInitializationContentProvider;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.function.Consumer;

public class Ump extends LibraryInitializationContentProvider {

    /**
     * Set on the background thread, so it stays null for a short time after the activity is
     * created.
     */
    private static ConsentInformation _consentInformation;

    /**
     * Set synchronously before the thread starts, and replaced whenever the launcher activity is
     * created again.
     */
    private static Activity _activityUnity;

    private Consumer<Activity> onUnityActivityInitialization = activity -> {
        initUmp(activity);
    };

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if(context != null && context instanceof Application){
            Application app = (Application) context;
            AppActivityLifecycle activityLifecycle = new AppActivityLifecycle(onUnityActivityInitialization);
            app.registerActivityLifecycleCallbacks(activityLifecycle);
        }
        return false;
    }

    /**
     * Returns false until consent information exists; after that, only a REQUIRED status gives
     * true.
     */
    public static boolean isPrivacyOptionsRequired(){
        if(_consentInformation == null)
        {
            Log.w("UmpFullHp", "consentInformation == null");
            return false;
        }
        Log.w("UmpFullHp", "PrivacyOptionsRequirementStatus == " +_consentInformation.getPrivacyOptionsRequirementStatus().toString());

        return _consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public static void showPrivacyOptions(){
        if(_consentInformation == null || _activityUnity == null) {
            Log.w("UmpFullHp", "_consentInformation == null || _activityUnity == null");
            return;
        }

        // The options form is shown from the stored activity's UI thread; form errors and thrown
        // exceptions are only logged.
        _activityUnity.runOnUiThread(new Runnable() {
            public void run() {
                try{
                    UserMessagingPlatform.showPrivacyOptionsForm(_activityUnity, formError -> {
                        if (formError != null) {
                            Log.w("UmpFullHp", formError.getMessage());
                        }});
                }
                catch (Exception e) {
                    Log.w("UmpFullHp", e);
                }
            }
        });
    }

    private void initUmp(Activity activity){
        Log.d("UmpFullHp", "Start init Ump");

        _activityUnity = activity;

        new Thread(new Runnable() {
            public void run() {
                try {
                    Log.d("UmpFullHp", "Start Thread.run init Ump");
                    ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
                    Log.d("UmpFullHp", "Start Thread.run init Ump.build");
                    _consentInformation = UserMessagingPlatform.getConsentInformation(activity);
                    // A status cached as NOT_REQUIRED ends setup here; otherwise, as on the first
                    // launch, consent is requested and the form shown if required.
                    if(ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED == _consentInformation.getPrivacyOptionsRequirementStatus())
                    {
                        Log.d("UmpFullHp", "Ump.PrivacyOptionsRequirementStatus == " + _consentInformation.getPrivacyOptionsRequirementStatus());
                        return;
                    }
                    // The consent form is loaded only after a successful update; a failed update
                    // is logged and no form is shown.
                    _consentInformation.requestConsentInfoUpdate(
                            activity,
                            params,
                            () -> {
                                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                        activity,
                                        loadAndShowError -> {
                                            if (loadAndShowError != null) {
                                                Log.e("UmpFullHp", String.format("%s: %s",loadAndShowError.getErrorCode(),loadAndShowError.getMessage()));
                                            }
                                        }
                                );
                            },
                            requestConsentError ->  Log.e("UmpFullHp", String.format("%s: %s",requestConsentError.getErrorCode(),requestConsentError.getMessage())));

                } catch (Exception e) {
                    // Exceptions thrown while fetching information or starting the request are
                    // logged here; errors reported later arrive through the callbacks above.
                    Log.e("UmpFullHp", e.toString());
                }
            }
        }).start();
    }
}
