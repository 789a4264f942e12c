package com.calbeza.logging;

/**
 * Build constants of the logging library.
 */
@SuppressWarnings("WeakerAccess")
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.calbeza.logging";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 13;
    public static final String VERSION_NAME = "1.0.10-1";
    // Fields from build type: debug
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
