package com.calbeza.bet365App;

/**
 * An exception to indicate that our product is currently closed, and unavailable to play on.
 */
public class GTAppClosedException extends RuntimeException
{
    /**
     * Duplicates getMessage(); it is read through getGTReason() for text shown to the user.
     */
    private final String reason;


    /**
     * Unchecked, so callers need not declare it.
     */
    public GTAppClosedException(String aReason)
    {
        super(aReason);
        reason = aReason;
    }


    /**
     * Geter for the user-readable reason why this product has been closed down.
     *
     * @return a user-readable reason for why this product has been closed down.
     */
    public String getGTReason()
    {
        return reason;
    }
}
