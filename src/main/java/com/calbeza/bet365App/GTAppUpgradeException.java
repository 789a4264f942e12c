package com.calbeza.bet365App;

/**
 * An exception to indicate that the app needs upgrading.
 *
 */
public class GTAppUpgradeException extends Exception
{
    /**
     * The meaning of each code value is decided by whoever throws or catches this exception.
     */
    private final int code;
    private final String reason;
    private final String url;


    /**
     * Checked, unlike GTAppClosedException, so every caller must handle or declare an upgrade
     * demand. The reason is also passed on as the exception message.
     */
    public GTAppUpgradeException(int aCode,
                                 String aReason,
                                 String aUrl)
    {
        super(aReason);
        code = aCode;
        reason = aReason;
        url = aUrl;
    }


    /**
     * Geter for the numeric status code to indicate how the current app version is to be handled.
     *
     * @return a numeric status code to indicate how the current app version is to be handled.
     */
    public int getCode()
    {
        return code;
    }


    /**
     * Geter for the user-readable reason why this app version has been retired.
     *
     * @return a user-readable reason for why this app version has been retired
     */
    public String getGTReason()
    {
        return reason;
    }


    /**
     * Geter for the URL to obtain an updated version of the app.
     *
     * @return a URL to obtain an updated version of the app.
     */
    public String getGTUrl()
    {
        return url;
    }
}
