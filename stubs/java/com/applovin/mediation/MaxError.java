// Stand-in for a MAX error, an ad service that no registry here serves.
package com.applovin.mediation;

/**
 * Only a message here; MAX's error also gives a code.
 */
public final class MaxError {
    private final String mMessage;

    public MaxError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
