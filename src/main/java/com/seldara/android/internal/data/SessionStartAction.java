/*
 * Holds session-start settings read from JSON: polling flag, offerwall background colour and
 * screen orientation, which defaults to AUTO.
 */
package com.seldara.android.internal.data;

import com.squareup.moshi.Json;

public final class SessionStartAction {
	@Json(name = "should_poll") public final Integer enableOfferwallPolling = null;
	@Json(name = "offerwall_color") public final String offerwallBackground = null;
	@Json(name = "orientation") public final Orientation orientation = Orientation.AUTO;
}
