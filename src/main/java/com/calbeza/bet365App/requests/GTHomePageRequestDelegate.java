/*
 * Receives the home page request's outcome; on success the request is passed so getResponse can be
 * read.
 */
package com.calbeza.bet365App.requests;

public interface GTHomePageRequestDelegate {
    void GTHomePageRequestCompletedSuccessfully(GTHomePageRequest request);
    void GTHomePageRequestDidFail();
}
