/*
 * Callback reporting whether a game launch succeeded, whether it launched, and any error.
 */
package com.calbeza.bet365App.coordinators;

import com.calbeza.sharedresources.error.AppError;

/**
 * completion handler for gameLaunchCoordinator
 *
 */
public interface GameLaunchCompletion {
    void completion(boolean success, boolean gameHasBeenLaunched, AppError error);
}
