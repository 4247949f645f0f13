package com.alvetor.commando.shooter.strike.ops;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alvetor.commando.shooter.strike.ops";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.1.0";
    public static final int VERSION_CODE = 21;
}
