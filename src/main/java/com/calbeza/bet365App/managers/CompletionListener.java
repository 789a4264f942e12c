package com.calbeza.bet365App.managers;

import com.calbeza.sharedresources.error.AppError;

/**
 * Receives the result of a content load: the success flag, whether content was rebuilt, and any
 * error.
 */
public interface CompletionListener {
    void onComplete(boolean status, boolean reloaded, AppError error);
}
