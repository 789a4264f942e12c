package com.calbeza.net;

/**
 * Texts of the network retry dialog (NetworkCommand.promptUserForRetry). The app may replace them,
 * e.g. with localised texts.
 */
public final class AppInitializer {

    public static final class Strings {
        public static CharSequence NetworkErrorTitle = "Network error";
        public static CharSequence NetworkErrorText = "The request could not be completed. Check your connection and try again.";
        public static CharSequence NetworkErrorRetry = "Retry";
        public static CharSequence NetworkErrorCancel = "Cancel";
    }
}
