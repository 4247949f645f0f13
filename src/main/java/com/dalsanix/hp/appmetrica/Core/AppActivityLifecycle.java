/*
 * Passes the creation of the package's launcher activity to one subscriber and ignores every other
 * lifecycle event. The subscriber is fixed in the constructor; if it is null, creation events are
 * checked but nothing is called.
 */
package com.dalsanix.hp.appmetrica.Core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.function.Consumer;

public class AppActivityLifecycle  implements Application.ActivityLifecycleCallbacks {

    private Consumer<Activity> _subscriber;

    public AppActivityLifecycle(Consumer<Activity> subscriber){
        _subscriber = subscriber;
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every created activity goes through the launcher check, which queries the PackageManager
        // each time.
        if(activity != null && isOurProject(activity)) {
            if(_subscriber !=null) {
                _subscriber.accept(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    // True only for the package's launcher activity
    private boolean isOurProject(Activity activity){
        // getLaunchIntentForPackage returns null when the package declares no launcher entry, and
        // then nothing matches. Names must be equal, so if the launcher component is com.x.Main, a
        // subclass of com.x.Main does not match.
        Intent filterIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        return filterIntent!=null && filterIntent.getComponent()!=null && activity.getClass().getName().equals(filterIntent.getComponent().getClassName());
    }
}
