package com.seldara.android.internal.tracking;

import android.content.Context;

import com.seldara.android.internal.RealGem;

import java.lang.reflect.Method;

/**
 * Utility to get ad identifiers from Google services packages. This construct is created to avoid compile-time
 * dependencies on Google packages. If not on Google Play services platform, or if any call fails, this class will
 * instead return a base implementation.
 */
final class GoogleAdvertisingIdClient {

  /**
   * Null when the Play services ads identifier class is not on the classpath; every call then
   * takes the default path.
   */
  private final Class mAdvertisingIdClientClass;
  private final Context mContext;

  GoogleAdvertisingIdClient(Context context) {
    mContext = context.getApplicationContext();
    Class clazz;
    try {
      clazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
    } catch (ClassNotFoundException e) {
      clazz = null;
    }
    mAdvertisingIdClientClass = clazz;

    // Called once per client, right after the class lookup; it does nothing if the class is
    // absent.
    setShouldSkipGmsCoreVersionCheck(true);
  }

  /**
   * Asks ad tracking settings from Google Play services. This method performs reflection-based calls, so it should not
   * be called from main thread.
   *
   * @return Google's advertising identifier info object.
   */
  Info getAdvertisingIdInfo() {
    Object proxy = null;
    if (mAdvertisingIdClientClass != null) {
      try {
        // A static method is invoked with a null receiver. Any failure is logged and leaves proxy
        // null, giving default values.
        proxy = mAdvertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class).invoke(
            null, mContext);
      } catch (Exception e) {
        RealGem.logError("Could not getAdvertisingIdInfo", e);
      }
    }
    return new Info(proxy);
  }

  private void setShouldSkipGmsCoreVersionCheck(boolean value) {
    if (mAdvertisingIdClientClass != null) {
      try {
        mAdvertisingIdClientClass.getMethod(
            "setShouldSkipGmsCoreVersionCheck", boolean.class).invoke(null, value);
      } catch (Exception e) {
        RealGem.logError("Could not setShouldSkipGmsCoreVersionCheck", e);
      }
    }
  }

  /**
   * Wrapper class to get advertising identifiers. If the underlying client is not present, the getters will return
   * sensible default values.
   */
  static final class Info {

    private final Object mProxy;
    private final Method mIsLimitAdTrackingEnabledMethod;
    private final Method mGetIdMethod;

    private Info(Object proxy) {
      mProxy = proxy;

      Method isLimitAdTrackingEnabledMethod = null;
      Method getIdMethod = null;

      // If either method is missing, both stay null and both getters fall back to their defaults.
      if (proxy != null) {
        Class<?> clazz = proxy.getClass();
        try {
          isLimitAdTrackingEnabledMethod = clazz.getMethod("isLimitAdTrackingEnabled");
          getIdMethod = clazz.getMethod("getId");
        } catch (NoSuchMethodException e) {
          // Method not available.
        }
      }

      mIsLimitAdTrackingEnabledMethod = isLimitAdTrackingEnabledMethod;
      mGetIdMethod = getIdMethod;
    }

    /**
     * @return True if the user has limited ad tracking, or if it can't be determined.
     */
    boolean isLimitAdTrackingEnabled() {
      if (mProxy != null && mIsLimitAdTrackingEnabledMethod != null) {
        try {
          return (Boolean) mIsLimitAdTrackingEnabledMethod.invoke(mProxy);
        } catch (Exception e) {
          // Fall back to the default.
        }
      }
      // When the value cannot be determined, limited tracking is assumed.
      return true;
    }

    /**
     * @return The user's Google Advertising ID.
     */
    String getId() {
      if (mProxy != null && mGetIdMethod != null) {
        try {
          return (String) mGetIdMethod.invoke(mProxy);
        } catch (Exception e) {
          // Fall back to the default.
        }
      }
      return null;
    }
  }

}
