package com.seldara.android.internal.tracking;

import android.content.Context;

import com.seldara.android.internal.SingletonReference;

/**
 * Utility to get various advertising identifiers from the underlying Google Advertising ID client. This class performs
 * lazy initialization. The getters perform reflection-based calls, so they should not be used on the main thread. The
 * underlying client will be constructed only once.
 */
public final class AdTracking {

  /**
   * The application context is kept so no activity is held by this object.
   */
  private final Context mContext;

  /**
   * A lazy loaded singleton of a Google Advertising ID client.
   */
  private final SingletonReference<GoogleAdvertisingIdClient, Context> mGoogleAdvertisingIdClient;

  /**
   * Creates an AdTracking.
   * @param context Used to create the underlying client for Google Advertising IDs.
   */
  public AdTracking(Context context) {
    mContext = context.getApplicationContext();
    // The client is created on the first getter call, not here, so construction stays cheap.
    mGoogleAdvertisingIdClient = new SingletonReference<>(GoogleAdvertisingIdClient::new);
  }

  /**
   * @return True if the user has not disabled ad tracking.
   */
  public boolean isGoogleAdTrackingEnabled() {
    // If the ID info cannot be read, limit tracking defaults to true, so this returns false.
    return !mGoogleAdvertisingIdClient.get(mContext).getAdvertisingIdInfo().isLimitAdTrackingEnabled();
  }

  /**
   * @return The user's Google Advertising ID.
   */
  public String getGoogleAdvertisingId() {
    // Returns null when Play services or the ID cannot be reached.
    return mGoogleAdvertisingIdClient.get(mContext).getAdvertisingIdInfo().getId();
  }

}
