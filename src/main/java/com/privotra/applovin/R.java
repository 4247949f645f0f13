package com.privotra.applovin;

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

        public static final int key_ads_applovin = 0x7f10000a;
    }
}
