/*
 * Captures at construction the package name, the version code and name, and the display size and
 * density. It answers device id, time zone and carrier name afresh on each call. get builds a new
 * snapshot every time and holds only the application context, never the caller's activity.
 */
package com.seldara.android.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.seldara.android.SeldaRaConfigurationException;

import java.util.TimeZone;

/**
 * What the backend is told of the app and the device.
 */
public final class SeldaRaRuntime {
  public final String packageName;
  public final String versionCode;
  public final String versionName;
  public final int displayWidth;
  public final int displayHeight;
  public final float displayDensity;

  private final Context mContext;

  private SeldaRaRuntime(Context context) {
    mContext = context.getApplicationContext();
    packageName = mContext.getPackageName();
    try {
      PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
      // The version code is kept as text, so 12 becomes "12".
      versionCode = Integer.toString(info.versionCode);
      versionName = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // A missing package makes construction fail with the SDK's unchecked configuration error.
      throw new SeldaRaConfigurationException("No package info for " + packageName, e);
    }
    DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
    displayWidth = metrics.widthPixels;
    displayHeight = metrics.heightPixels;
    displayDensity = metrics.density;
  }

  public static SeldaRaRuntime get(Context context) {
    return new SeldaRaRuntime(context);
  }

  public String getDeviceId() {
    // Reads ANDROID_ID on each call. AppRun sets it to "device-1" before the app starts.
    return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public String getTimeZone() {
    return TimeZone.getDefault().getID();
  }

  public String getCarrierName() {
    TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    // Null when the device has no telephony service.
    return telephony != null ? telephony.getNetworkOperatorName() : null;
  }
}
