package com.seldara.android;

/**
 * The SDK cannot work with this app's or this device's configuration.
 */
public class SeldaRaConfigurationException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it; the cause keeps the underlying failure.
	 */
	public SeldaRaConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
