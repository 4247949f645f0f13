// Stand-in for Google's UMP consent SDK, which no registry here serves: it shows no form, and
// answers from the consent status that ConsentInformation caches.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class UserMessagingPlatform {
    private static final String TAG = "UserMessagingPlatform";

    private UserMessagingPlatform() {
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        if (isRequired(activity)) {
            Log.i(TAG, "consent form loaded and dismissed");
        }
        // Answers at once with no error and shows nothing, even when consent is required, unlike
        // UMP, which shows its form then.
        listener.onConsentFormDismissed(null);
    }

    /**
     * Answers with an error unless privacy options are required.
     */
    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        if (!isRequired(activity)) {
            listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required"));
            return;
        }
        Log.i(TAG, "privacy options form shown and dismissed");
        listener.onConsentFormDismissed(null);
    }

    private static boolean isRequired(Activity activity) {
        return getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
