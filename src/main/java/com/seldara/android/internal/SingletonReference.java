package com.seldara.android.internal;

import java.util.function.Function;

/**
 * Builds one T, lazily, from the first P given to {@link #get} and keeps it.
 */
public final class SingletonReference<T, P> {
  private final Function<P, T> mFactory;
  private volatile T mInstance;

  public SingletonReference(Function<P, T> factory) {
    mFactory = factory;
  }

  /**
   * The volatile read skips the lock once the instance is built, and the second check under the
   * lock lets the factory run only once. Later params are ignored. A null result is not kept, so
   * the factory runs again on the next call.
   */
  public T get(P param) {
    T instance = mInstance;
    if (instance == null) {
      synchronized (this) {
        if (mInstance == null) {
          mInstance = mFactory.apply(param);
        }
        instance = mInstance;
      }
    }
    return instance;
  }
}
