/*
 * Exposes one shared instance. It forwards offer wall callbacks to the wall RealGem built, starts
 * the wall's activity, and turns player metadata into fields that the transport adds to later
 * requests. The callback and metadata methods go through RealGem.get(), which is null until the
 * provider's onCreate has run.
 */
package com.seldara.android;

import android.content.Context;

import com.seldara.android.internal.RealGem;
import com.seldara.android.internal.offerwall.OfferwallActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's public face; it works once the app has started, which starts {@link RealGem}.
 */
public final class SeldaRa {
	private static final SeldaRa INSTANCE = new SeldaRa();

	private SeldaRa() {
	}

	public static SeldaRa get() {
		return INSTANCE;
	}

	public void registerOfferwallCallback(OfferwallCallback callback) {
		RealGem.get().getOfferWall().addCallback(callback);
	}

	public void unregisterOfferwallCallback(OfferwallCallback callback) {
		RealGem.get().getOfferWall().removeCallback(callback);
	}

	public void showOfferwall(Context context) {
		OfferwallActivity.start(context);
	}

	/**
	 * Replaces the player fields that every later request carries.
	 */
	public void setPlayerMetaData(PlayerMetadata metadata) {
		Map<String, String> fields = new HashMap<>();
		fields.put("player_id", metadata.playerId);
		if (metadata.gender != null) {
			// The enum name is lowercased with the root locale, so FEMALE becomes "female"
			// whatever the device language.
			fields.put("gender", metadata.gender.name().toLowerCase(Locale.ROOT));
		}
		if (metadata.customFields != null) {
			for (int i = 0; i < metadata.customFields.length; i++) {
				// Numbering starts at one: fields {"vip", "eu"} become custom_field_1=vip and
				// custom_field_2=eu.
				fields.put("custom_field_" + (i + 1), metadata.customFields[i]);
			}
		}
		RealGem.get().getTransport().setOptionalFields(fields);
	}
}
