package com.calbeza.auth;

import android.app.Application;

/**
 * Test helper: points the auth library's shared singletons at the current test's application.
 * Robolectric keeps static fields between tests, and ActivityTracker.init registers only once.
 */
public final class AuthTesting {

    private AuthTesting() {
    }

    public static void integrate(Application application) {
        ActivityTracker.set(null);
        AuthenticationManager.get().integration(application);
    }
}
