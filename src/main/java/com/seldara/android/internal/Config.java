/*
 * Reads the app's own ApplicationInfo with its meta-data on each get call. It copies the three
 * manifest keys and the debuggable flag into final fields. An absent key takes the Bundle default:
 * applicationId 0, offerwallEnabled false, baseUrl null. A missing meta-data block reads as empty
 * instead of failing.
 */
package com.seldara.android.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.seldara.android.SeldaRaConfigurationException;

/**
 * The SDK's settings: debuggable from the app's flags, the rest from the manifest's meta-data.
 */
public final class Config {
  public static final String APPLICATION_ID = "com.seldara.android.APPLICATION_ID";
  public static final String OFFERWALL_ENABLED = "com.seldara.android.OFFERWALL_ENABLED";
  public static final String BASE_URL = "com.seldara.android.BASE_URL";

  public final int applicationId;
  public final boolean offerwallEnabled;
  public final boolean debuggable;
  public final String baseUrl;

  private Config(ApplicationInfo info) {
    Bundle metaData = info.metaData != null ? info.metaData : Bundle.EMPTY;
    applicationId = metaData.getInt(APPLICATION_ID);
    offerwallEnabled = metaData.getBoolean(OFFERWALL_ENABLED);
    baseUrl = metaData.getString(BASE_URL);
    debuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  public static Config get(Context context) {
    try {
      return new Config(context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA));
    } catch (PackageManager.NameNotFoundException e) {
      // Turns the checked lookup failure into the SDK's unchecked configuration error, keeping the
      // original as the cause.
      throw new SeldaRaConfigurationException("No settings for " + context.getPackageName(), e);
    }
  }
}
