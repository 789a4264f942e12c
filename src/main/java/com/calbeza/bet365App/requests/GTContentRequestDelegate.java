/*
 * Receives the content request's outcome; on success the request is passed so getResponse can be
 * read.
 */
package com.calbeza.bet365App.requests;

public interface GTContentRequestDelegate {
    void GTContentRequestCompletedSuccessfully(GTContentRequest request);
    void GTContentRequestDidFail();
}
