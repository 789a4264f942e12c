/*
 * Runs a plain GET through the OkHttpCommand flow by building a request for the given URL, with no
 * body or added headers.
 */
package com.calbeza.net.request2;

import com.calbeza.net.client.CommandCallback;

import okhttp3.Request;

/**
 * GetCommand
 *
 * A GET network request that uses OkHttp
 */
public final class GetCommand extends OkHttpCommand {

    public GetCommand(final CommandCallback baseCommand) {
        super(baseCommand);
    }

    @Override
    public final Request getRequest(final String url) {
        return new Request.Builder().url(url).build();
    }
}
