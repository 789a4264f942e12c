package com.calbeza.auth;

/**
 * Build constants of the authentication library.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
