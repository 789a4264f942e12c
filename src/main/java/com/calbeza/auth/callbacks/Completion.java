/*
 * Single no-argument callback run when a flow or presentation step finishes.
 */
package com.calbeza.auth.callbacks;

public interface Completion {
    void onComplete();
}
