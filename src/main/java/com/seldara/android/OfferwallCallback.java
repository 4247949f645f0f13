package com.seldara.android;

/**
 * Hears the offer wall's events; each does nothing unless overridden.
 */
public interface OfferwallCallback {
	/**
	 * The defaults let a listener override just the events it needs.
	 */
	default void onOfferwallLoadingStarted() {}

	default void onOfferwallLoadingFinished() {}

	/**
	 * Only a failed load carries a description; the other events carry no text.
	 */
	default void onOfferwallLoadingFailed(String errorMsg) {}

	default void onOfferwallRewardReceived(int amount) {}

	default void onOfferwallClosed() {}
}
