/*
 * Turns a URL-encoded base64 JSON payload into an action object with Moshi, and declares the
 * payload shapes for rewards, browser links and store links. parse undoes the URL encoding,
 * decodes base64 to UTF-8 text and reads that as JSON. The field initialisers give the defaults
 * seen when a key is absent.
 */
package com.seldara.android.internal.data;

import android.net.Uri;

import com.seldara.android.internal.RealGem;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;

import java.io.IOException;

import okio.ByteString;

/**
 * Parsed from base64 JSON that arrives URL-encoded as the host of an "seldara" scheme link;
 * subclasses add the fields each kind of action carries.
 */
public class SeldaRaAction {
	@Json(name = "action") public final String action = null;

	/**
	 * Never throws for bad input: every failure is logged and turns into a null result that
	 * callers must check.
	 */
	public static SeldaRaAction parse(String input) {
		input = Uri.decode(input);
		try {
			// okio returns null for malformed base64, so utf8() throws NullPointerException, which
			// the RuntimeException branch below catches.
			String decoded = ByteString.decodeBase64(input).utf8();
			JsonAdapter<SeldaRaAction> adapter = Data.jsonParser().adapter(SeldaRaAction.class);
			return adapter.fromJson(decoded);
		} catch (IOException exp) {
			RealGem.logError("Unable to parse " + input, exp);
		} catch (RuntimeException exp) {
			RealGem.logError("Unable to parse " + input, exp);
		}
		return null;
	}

	public static final class Reward extends SeldaRaAction {
		/**
		 * Defaults to true, so a reward without this key counts as completed.
		 */
		@Json(name = "completed") public final Boolean completed = true;
		@Json(name = "user") public final String user = null;
		@Json(name = "campaign") public final Long campaignId = 0L;
		@Json(name = "amount") public final Integer amount = 0;
		/**
		 * Base64 signature over user, campaign id, amount and the session salt, checked by
		 * MessageVerifier in OfferCompletionChecker.
		 */
		@Json(name = "signature") public final String signature = null;
	}

	public static final class OpenBrowserGemAction extends SeldaRaAction {
		@Json(name = "url") public final String url = null;
	}

	public static final class OpenPlayStoreGemAction extends SeldaRaAction {
		@Json(name = "url") public final String url = null;
		/**
		 * The store id is what the presenter opens, while url is requested separately through the
		 * transport.
		 */
		@Json(name = "store_id") public final String appId = null;
	}
}
