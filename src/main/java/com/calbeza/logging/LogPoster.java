package com.calbeza.logging;

import android.support.annotation.NonNull;

import com.calbeza.logging.provider.LogUrlProvider;
import com.calbeza.net.api.CommandFactory;
import com.calbeza.net.api.ICommand;

/**
 * Class that generates the client to dispatch an HTTP POST call to send logs.
 */
final class LogPoster {

    /**
     * Per poster: setUseLegacyApi moves only this poster's posts to "/Log/".
     */
    private String logApi = "/AppLog/";
    private LogUrlProvider logUrlProvider;
    private ICommand command;

    LogPoster(@NonNull LogUrlProvider logUrlProvider) {
        this.logUrlProvider = logUrlProvider;
        this.command = CommandFactory.getCmd();
    }

    final void log(Severity severity, String params) {
        // For ERROR the path becomes "/AppLog/Error" before the provider completes the URL.
        command.execPost(logUrlProvider.getCompleteLoggingUrl(logApi + severity.name), params);
    }

    @Deprecated
    final void setUseLegacyApi() {
        logApi = "/Log/";
    }

}
