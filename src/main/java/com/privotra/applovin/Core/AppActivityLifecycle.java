/*
 * Calls one consumer with this package's launcher activity whenever such an activity is created,
 * and ignores every other activity and lifecycle event. It is registered on the Application so
 * that code which starts before any activity can run once the main activity exists.
 */
package com.privotra.applovin.Core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.function.Consumer;

public class AppActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * May be null; launcher creations are still detected, but nothing is called.
     */
    private Consumer<Activity> _subscriber;

    public AppActivityLifecycle(Consumer<Activity> subscriber){
        _subscriber = subscriber;
    }

    // True only for the package's launcher activity
    private boolean isOurProject(Activity activity){
        PackageManager pm = activity.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(activity.getPackageName());

        // If there is no launcher intent, or it has no component, no activity ever matches and the
        // consumer never runs.
        if(launchIntent != null && launchIntent.getComponent() != null){
            return activity.getClass().getName().equals(launchIntent.getComponent().getClassName());
        }
        else return false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if(activity == null)return;
        // A recreated launcher activity, for example after a configuration change, passes this
        // check again, so the consumer can run more than once per process.
        if(isOurProject(activity)){
            if(_subscriber == null)return;
            _subscriber.accept(activity);
        }
    }
}
