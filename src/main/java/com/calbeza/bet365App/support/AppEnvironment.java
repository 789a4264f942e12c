/*
 * Holds one process-wide BuildEnvironment, created lazily with fixed defaults on the first get()
 * unless set() has already installed another; callers read the flavour and version through get().
 */
package com.calbeza.bet365App.support;

public final class AppEnvironment {

    // region Private Variables
    private static BuildEnvironment instance = null;
    // endregion

    // region Singleton
    private AppEnvironment() {
        // The constructor exists only for this side effect, since initDefault assigns the static
        // field; the AppEnvironment object itself is not kept.
        initDefault();
    }

    public static BuildEnvironment get() {

        if (instance == null) {
            new AppEnvironment();
        }
        return instance;
    }

    /**
     * Passing null makes the next get() build the defaults again.
     */
    public static void set(BuildEnvironment instance) {
        AppEnvironment.instance = instance;
    }
    // endregion

    // region Class Functions
    protected final void initDefault() {
        instance = new BuildEnvironment() {
            @Override
            public final String getFlavourEnv() {
                return "Live";
            }

            @Override
            public final String getVersionName() {
                return "1.14.6";
            }
        };
    }
    // endregion
}
