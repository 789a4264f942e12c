package com.calbeza.bet365App.parsers;

/**
 * Home page task callback for parsing of the home page
 */
public interface HomePageListener {
    /**
     * Called from HomePageTask.onPostExecute when no exception was recorded.
     */
    void parsedHomePage();

    void contentParseError(GTContentParserException exception);
}
