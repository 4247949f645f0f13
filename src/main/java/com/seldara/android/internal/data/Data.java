/*
 * Holds one shared Moshi instance that reads SeldaRaAction JSON polymorphically. The value of the
 * "action" key picks Reward, OpenBrowserGemAction or OpenPlayStoreGemAction, and an unknown label
 * fails to parse.
 */
package com.seldara.android.internal.data;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory;

public final class Data {
	/**
	 * Reads a SeldaRaAction as the subtype that its "action" key names.
	 */
	private static final Moshi JSON_PARSER = new Moshi.Builder()
		.add(PolymorphicJsonAdapterFactory.of(SeldaRaAction.class, "action")
			.withSubtype(SeldaRaAction.Reward.class, "reward")
			.withSubtype(SeldaRaAction.OpenBrowserGemAction.class, "open_browser")
			.withSubtype(SeldaRaAction.OpenPlayStoreGemAction.class, "open_play_store"))
		.build();

	private Data() {
	}

	public static Moshi jsonParser() {
		return JSON_PARSER;
	}
}
