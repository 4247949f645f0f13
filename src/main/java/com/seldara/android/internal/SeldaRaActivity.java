package com.seldara.android.internal;

import android.app.Activity;

/**
 * Base of the SDK's activities.
 */
public abstract class SeldaRaActivity extends Activity {
}
