// Stand-in for the consent state of Google's UMP consent SDK, which no registry here serves.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * The privacy options status is cached in the app's default SharedPreferences under
 * {@link #STATUS_KEY}, as the name of a {@link PrivacyOptionsRequirementStatus}; UNKNOWN when
 * nothing is cached.
 */
public final class ConsentInformation {
    public static final String STATUS_KEY = "ump_privacy_options_requirement_status";

    /** The EEA's countries and the UK, where consent is required. */
    private static final List<String> CONSENT_REGIONS = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB");

    private final Context mContext;
    private final SharedPreferences mPreferences;

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    ConsentInformation(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.valueOf(mPreferences.getString(
                STATUS_KEY, PrivacyOptionsRequirementStatus.UNKNOWN.name()));
    }

    /**
     * Works the status out from the device's region, caches it and reports success on the main
     * thread.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // The locale's country decides here and onFailure is never called; UMP asks its server for
        // the user's region instead.
        String region = mContext.getResources().getConfiguration().getLocales().get(0).getCountry();
        PrivacyOptionsRequirementStatus status = CONSENT_REGIONS.contains(region)
                ? PrivacyOptionsRequirementStatus.REQUIRED
                : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        mPreferences.edit().putString(STATUS_KEY, status.name()).apply();
        Log.i("UserMessagingPlatform", "consent info updated for region " + region + ": " + status);
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }
}
