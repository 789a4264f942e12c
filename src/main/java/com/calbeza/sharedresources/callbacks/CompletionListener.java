/*
 * Single no-argument callback used to signal that some work has finished.
 */
package com.calbeza.sharedresources.callbacks;

public interface CompletionListener {
    void onComplete();
}
