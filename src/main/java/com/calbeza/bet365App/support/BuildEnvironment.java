/*
 * Contract for the flavour name and version string that AppEnvironment returns.
 */
package com.calbeza.bet365App.support;

public interface BuildEnvironment {
    // region Getters
    String getFlavourEnv();
    String getVersionName();
    // endregion
}
