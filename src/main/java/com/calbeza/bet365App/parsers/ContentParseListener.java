package com.calbeza.bet365App.parsers;

/**
 * Version task callback for parsing of Content Version
 */
public interface ContentParseListener {
    /**
     * Called from ContentVersionTask.onPostExecute when no exception was recorded.
     */
    void parsedContent();

    void contentParseError(GTContentParserException exception);
}
