/*
 * Counts started activities. When the count goes from 0 to 1, it makes a new random session id and
 * calls onSessionStart. When the count falls back to 0, it calls onSessionEnd. The id is set
 * before the callback, so code run by the callback can already read it. All other lifecycle events
 * are ignored.
 */
package com.seldara.android.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.UUID;

/**
 * An app session starts when the first activity starts and ends when none is left started; each
 * session gets a new id.
 */
public final class SessionTracker implements Application.ActivityLifecycleCallbacks, SessionIdProvider {

  public interface SessionCallback {
    void onSessionStart();

    void onSessionEnd();
  }

  private final SessionCallback mCallback;
  private int mStartedActivities;
  private volatile String mSessionId;

  public SessionTracker(SessionCallback callback) {
    mCallback = callback;
  }

  @Override public String getSessionId() {
    return mSessionId;
  }

  @Override public void onActivityStarted(Activity activity) {
    if (mStartedActivities++ == 0) {
      mSessionId = UUID.randomUUID().toString();
      mCallback.onSessionStart();
    }
  }

  @Override public void onActivityStopped(Activity activity) {
    // The greater-than-zero guard stops a stop without a matching start from driving the count
    // negative or ending a session twice.
    if (mStartedActivities > 0 && --mStartedActivities == 0) {
      mCallback.onSessionEnd();
    }
  }

  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override public void onActivityResumed(Activity activity) {}

  @Override public void onActivityPaused(Activity activity) {}

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override public void onActivityDestroyed(Activity activity) {}
}
