/*
 * Produces a UTC timestamp and a SHA-256 digest of that timestamp with a fixed salt appended.
 * createDateString must be called first, because getDateString returns the stored string and
 * getHash reads it. The timestamp uses pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC with US digits.
 */
package com.calbeza.logging.builder;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimestampHasher {

    private static final String SALT = "YOUR_LOG_HASH_SALT";

    private String dateString;

    public final void createDateString() {
        final Date date = new Date(System.currentTimeMillis());

        final SimpleDateFormat UTCformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        UTCformat.setTimeZone(TimeZone.getTimeZone("UTC"));

        dateString = UTCformat.format(date);
    }

    public final String getDateString() {
        return dateString;
    }

    public final String getHash() {
        String inputText = dateString + SALT;
        String hashtext = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The input is hashed as US-ASCII. If no date was created yet, the input starts with
            // "null".
            byte[] hash = digest.digest(inputText.getBytes("US-ASCII"));

            final StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                final String hex = Integer.toHexString(0xff & b);
                // Pads single hex digits: byte 0x0a gives "a", which becomes "0a", so the result
                // is always 64 hex characters.
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
            hashtext = hexString.toString();
        } catch (Exception ignored) { }

        return hashtext;
    }

}
