/*
 * Maps an API path such as "/AppLog/Error" to the full logging URL.
 */
package com.calbeza.logging.provider;

import android.support.annotation.NonNull;

public interface LogUrlProvider {

    @NonNull
    String getCompleteLoggingUrl(@NonNull String logApi);

}
