package com.seldara.android.internal;

/**
 * Gives the id of the app session that requests belong to.
 */
public interface SessionIdProvider {
  /**
   * May be null before any session has started.
   */
  String getSessionId();
}
