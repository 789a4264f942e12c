package com.calbeza.bet365App.parsers;

/**
 * A content document that could not be read. The code is 3 for malformed JSON, otherwise the
 * server's error code ("E"."C"); the message is the reason.
 */
public class GTContentParserException extends Exception
{
    private final int code;

    public GTContentParserException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
