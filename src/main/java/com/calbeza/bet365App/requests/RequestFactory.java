/*
 * Process-wide holder for a replaceable factory. set swaps the instance that get returns, and get
 * creates a default if the instance was set to null. Builds bingo schedule requests.
 */
package com.calbeza.bet365App.requests;

public final class RequestFactory {
    protected static RequestFactory factory = new RequestFactory();

    public static RequestFactory get() {
        if (factory == null) {
            factory = new RequestFactory();
        }
        return factory;
    }

    public static void set(RequestFactory factory) {
        RequestFactory.factory = factory;
    }

    public final GTBingoScheduleRequest getBingoScheduleRequest(GTBingoScheduleRequest.BingoScheduleRequestDelegate delegate) {
        return new GTBingoScheduleRequest(delegate);
    }
}
