/*
 * Exposes the SeldaRa offerwall and player metadata through static methods. Methods that register
 * or remove callbacks or show the offerwall are run on the activity's UI thread. Metadata is built
 * in steps: getMetadataBuilder makes a builder for a player id, setGender and setCustomFields fill
 * it in, and setPlayerMetaData builds it and hands the result to SeldaRa.
 */
package com.seldara.unitybridge;

import android.app.Activity;

import com.seldara.android.SeldaRa;
import com.seldara.android.PlayerMetadata;

import java.util.List;

public class Bridge {
    public static void registerOfferwallCallback(Activity activity, SeldaRaCallbackProxy callback) {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts the work,
        // so the registration may not be done when this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SeldaRa.get().registerOfferwallCallback(callback);
            }
        });
    }

    public static void unregisterOfferwallCallback(Activity activity, SeldaRaCallbackProxy callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SeldaRa.get().unregisterOfferwallCallback(callback);
            }
        });
    }

    public static void showOfferwall(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SeldaRa.get().showOfferwall(activity);
            }
        });
    }

    /**
     * Unlike the offerwall calls, this runs on the caller's thread.
     */
    public static void setPlayerMetaData(PlayerMetadata.Builder playerMetadataBuilder) {
        SeldaRa.get().setPlayerMetaData(playerMetadataBuilder.build());
    }

    public static PlayerMetadata.Builder getMetadataBuilder(String playerId) {
        return PlayerMetadata.Builder.createWithPlayerId(playerId);
    }

    public static void setGender(PlayerMetadata.Builder playerMetadataBuilder, int gender) {
        // 0 gives MALE; every other value, such as 1 or -1, gives FEMALE.
        playerMetadataBuilder.gender(gender == 0 ? PlayerMetadata.Gender.MALE : PlayerMetadata.Gender.FEMALE);
    }

    public static void setCustomFields(PlayerMetadata.Builder playerMetadataBuilder, List<String> fields) {
        // The array keeps the list's order and length. A null list throws NullPointerException.
        playerMetadataBuilder.customFields(fields.toArray(new String[0]));
    }
}
