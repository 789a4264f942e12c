/*
 * Runs a form POST through the OkHttpCommand flow. The string given at construction is sent as an
 * application/x-www-form-urlencoded body, declared as UTF-8, to the URL the request is built for.
 */
package com.calbeza.net.request2;

import com.calbeza.net.client.CommandCallback;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * PostCommand
 *
 * A POST network request that uses OkHttp
 */
public final class PostCommand extends OkHttpCommand {

    /**
     * UTF-8
     */
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    /**
     * Params to post
     */
    private final String params;

    public PostCommand(final CommandCallback baseCommand, final String params) {
        super(baseCommand);
        this.params = params;
    }

    @Override
    public final Request getRequest(final String url) {
        // The same params string becomes the body of every request this command builds.
        return new Request.Builder()
                .url(url)
                .post(RequestBody.create(CONTENT_TYPE, params))
                .build();
    }
}
