package com.seldara.unitybridge;

/**
 * Auto-generated. Do not edit.
 */
public final class R {
    private R() {
        // prevent instantiation
    }
}
