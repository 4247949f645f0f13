package com.example.tiktok.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.function.Consumer;

/**
 * Forwards creation of the package's launcher activity to one subscriber; all other lifecycle
 * callbacks do nothing.
 */
public class AppActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private Consumer<Activity> _subscriber;

    public AppActivityLifecycle(Consumer<Activity> subscriber) {
        _subscriber = subscriber;
    }

    // Контекст проекта может быть разным, например это может быть контекст "Игры", но нам нужен
    // контекст Unity Activity.
    // Проверить, что активити действительно "наша" можно посмотрев на имя класса в манифесте и
    // максимально грамотно выбрасив все проверки на null
    private boolean isOurProject(Activity activity) {
        // Null when the package declares no launcher activity; then no activity matches.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());

        // Matches only when the created activity's class name equals the launcher component's
        // class name, so other activities are ignored.
        return launchIntent != null
                && launchIntent.getComponent() != null
                && activity.getClass().getName().equals(launchIntent.getComponent().getClassName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Fires on every creation of the launcher activity, including re-creation, so the
        // subscriber may run more than once.
        if (activity != null && isOurProject(activity)) {
            if (_subscriber != null) {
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
}
