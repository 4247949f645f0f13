package com.dalsanix.hp.appmetrica;

/**
 * Auto-generated. Do not edit.
 */
public final class R {
    private R() {
        // prevent instantiation
    }

    public static final class raw {
        private raw() {
            // prevent instantiation
        }

        public static final int api_key_appmetrica = 0x7f100000;
    }
}
