package com.calbeza.net.api;

import android.app.Activity;

/**
 * Interface.
 *
 * Allows the caller to provide a ref to a provider of Activity; it is passed
 * to {@link ICommand#setIfError(ActivityProvider)}.
 */
public interface ActivityProvider {

    /**
     * Queried when needed, so it can return whichever Activity is current at that moment.
     */
    Activity getActivity();
}
