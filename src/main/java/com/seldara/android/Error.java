package com.seldara.android;

/**
 * Why the offer wall could not load or is offline.
 */
public final class Error {
	private final String mMessage;

	/**
	 * Instances come only from withMessage, which keeps the message as given.
	 */
	private Error(String message) {
		mMessage = message;
	}

	public static Error withMessage(String message) {
		return new Error(message);
	}

	public String getMessage() {
		return mMessage;
	}
}
