/*
 * Adds nothing to OfferwallCallback; it is the type that Bridge's register and unregister methods
 * accept.
 */
package com.seldara.unitybridge;

import com.seldara.android.OfferwallCallback;

public interface SeldaRaCallbackProxy extends OfferwallCallback {

}
