/*
 * Serves as the SDK's root, created by Android as a provider and reached from anywhere through the
 * static instance. onCreate builds a Transport and an Offerwall around one SessionTracker,
 * registers the tracker for activity lifecycle events, and only then publishes itself. The tracker
 * calls back into onSessionStart and onSessionEnd. A start first tells the wall, then asks the
 * backend for session settings asynchronously and applies the returned background colour and
 * polling flag to the wall.
 */
package com.seldara.android.internal;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.NonNull;

import com.privotra.applovin.Core.LibraryInitializationContentProvider;
import com.seldara.android.internal.data.SessionStartAction;
import com.seldara.android.internal.offerwall.Offerwall;
import com.seldara.android.internal.transport.SeldaRaResponse;
import com.seldara.android.internal.transport.Transport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SDK's core, started by Android as a provider at app start: it builds the transport, the
 * offer wall and the session tracker, and starts a backend session with each app session.
 */
public final class RealGem extends LibraryInitializationContentProvider implements SessionTracker.SessionCallback {
  /**
   * Shared cached pool that makes threads on demand and reuses idle ones.
   */
  public static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

  /**
   * Volatile so that a thread calling get() sees the fully wired instance. It stays null until
   * onCreate succeeds.
   */
  private static volatile RealGem sInstance;

  private Transport mTransport;
  private Offerwall mOfferwall;

  public static RealGem get() {
    return sInstance;
  }

  public static void logError(String message) {
    Log.e("SeldaRa", message);
  }

  public static void logError(String message, Throwable cause) {
    Log.e("SeldaRa", message, cause);
  }

  @Override
  public boolean onCreate() {
    Context context = getContext();
    // Lifecycle callbacks can only be registered on an Application. Any other context leaves the
    // SDK unstarted and get() null.
    if (!(context instanceof Application)) {
      return false;
    }
    Application application = (Application) context;
    SessionTracker sessionTracker = new SessionTracker(this);
    mTransport = new Transport(application, sessionTracker, Config.get(application).baseUrl);
    mOfferwall = new Offerwall(application, mTransport);
    application.registerActivityLifecycleCallbacks(sessionTracker);
    // Published last, so no caller of get() sees a null wall or transport.
    sInstance = this;
    return true;
  }

  public Offerwall getOfferWall() {
    return mOfferwall;
  }

  public Transport getTransport() {
    return mTransport;
  }

  @Override public void onSessionStart() {
    mOfferwall.onSessionStart();
    mTransport.getRetrofitService().trackSession().enqueue(new Callback<SeldaRaResponse<SessionStartAction>>() {
      @Override public void onResponse(@NonNull Call<SeldaRaResponse<SessionStartAction>> call,
          @NonNull Response<SeldaRaResponse<SessionStartAction>> response) {
        SeldaRaResponse<SessionStartAction> body = response.body();
        // Settings apply only on a "success" status with data. An empty body or any other status
        // is ignored without a log.
        if (body != null && "success".equals(body.status) && body.data != null) {
          SessionStartAction settings = body.data;
          if (settings.offerwallBackground != null) {
            // parseColor turns "#336699" into the opaque 0xFF336699 and throws on a malformed
            // string.
            mOfferwall.setBackgroundColor(Color.parseColor(settings.offerwallBackground));
          }
          // Comparing from the boxed 1 makes a null flag read as false instead of failing to
          // unbox. Only exactly 1 turns polling on.
          boolean polling = Integer.valueOf(1).equals(settings.enableOfferwallPolling);
          mOfferwall.setOfferCompletionPollingEnabled(polling);
          Log.i("SeldaRa", "Session started, offer completion polling " + polling
              + ", background " + settings.offerwallBackground);
        }
      }

      @Override public void onFailure(@NonNull Call<SeldaRaResponse<SessionStartAction>> call, @NonNull Throwable exp) {
        logError("Could not start a session", exp);
      }
    });
  }

  @Override public void onSessionEnd() {
    mOfferwall.onSessionEnd();
  }
}
