package com.seldara.android.internal.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seldara.android.internal.SingletonReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Minimal version of an internet helper class used to track connectivity status of the local device. To be used as a
 * singleton.
 */
public final class Internet {

  /**
   * A lazily created per-process instance, built from the first context passed to get.
   */
  private static final SingletonReference<Internet, Context> INSTANCE =
      new SingletonReference<>(Internet::new);

  public interface ConnectivityCallback {

    /**
     * Called when the device becomes connected to the internet.
     */
    void onInternetConnected();

    /**
     * Called when the device becomes disconnected from the internet.
     */
    void onInternetDisconnected();

  }

  private final Context mContext;
  private final ConnectivityManager mConnectivityManager;
  /**
   * Not synchronized, so callbacks must be added and removed from the same thread the receiver
   * runs on.
   */
  private final List<ConnectivityCallback> mCallbacks = new ArrayList<>();

  private final ConnectivityChangeReceiver mConnectivityChangeReceiver = new ConnectivityChangeReceiver();

  private Internet(Context context) {
    mContext = context.getApplicationContext();
    mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  /**
   * Gets the {@link Internet} singleton for this process.
   *
   * @param context Used to create an {@link ConnectivityManager}.
   * @return The {@link Internet} instance for this process.
   */
  public static Internet get(Context context) {
    return INSTANCE.get(context);
  }

  /**
   * @return True if connected to the internet.
   */
  public boolean isConnected() {
    @SuppressWarnings("MissingPermission")
    NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /**
   * Add a callback for connectivity status. The callback will be called whenever a connectivity change is broadcast.
   *
   * @param callback The <code>ConnectivityCallback</code> that will be continuously called.
   */
  public void addConnectivityCallback(ConnectivityCallback callback) {
    // The broadcast receiver is registered only when the first callback arrives, so none stays
    // registered while nobody is listening.
    if (mCallbacks.isEmpty()) {
      IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      mContext.registerReceiver(mConnectivityChangeReceiver, intentFilter);
    }
    mCallbacks.add(callback);
  }

  /**
   * Remove a callback for connectivity status.
   *
   * @param callback The reference to the <code>ConnectivityCallback</code> previously passed into
   * {@link #addConnectivityCallback(ConnectivityCallback)}
   */
  public void removeConnectivityCallback(ConnectivityCallback callback) {
    // The receiver is unregistered only when a registered callback is actually removed and the
    // list becomes empty; unknown callbacks change nothing.
    if (mCallbacks.remove(callback) && mCallbacks.isEmpty()) {
      mContext.unregisterReceiver(mConnectivityChangeReceiver);
    }
  }

  private final class ConnectivityChangeReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      // The broadcast's network info can be stale, so the current state of that network type is
      // queried.
      NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
      if (info != null) {
        info = mConnectivityManager.getNetworkInfo(info.getType());
      }

      boolean isConnected = info != null && info.isConnected();
      // A callback removing itself here would modify the list during iteration and throw.
      for (ConnectivityCallback callback : mCallbacks) {
        if (isConnected) {
          callback.onInternetConnected();
        } else {
          callback.onInternetDisconnected();
        }
      }
    }
  }

}
