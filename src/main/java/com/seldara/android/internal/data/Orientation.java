package com.seldara.android.internal.data;

/**
 * The offer wall's screen orientation.
 */
public enum Orientation {
	/**
	 * AUTO is the only choice.
	 */
	AUTO
}
