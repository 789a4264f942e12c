package com.calbeza.logging;

/**
 * Enumerator to represent the Log level
 */
public enum Severity {

    DEBUG(0, "Debug"),
    WARN(1, "Warn"),
    ERROR(2, "Error"),
    FATAL(3, "Fatal");


    /**
     * This field, not name(), is appended to the logging path by LogPoster, so ERROR posts to
     * "Error" while name() gives "ERROR".
     */
    public String name;
    public int logLevel;

    Severity(int logLevel, String Name) {
        this.logLevel = logLevel;
        this.name = Name;
    }

    /**
     * Method to create an enumator object from a log level
     *
     * @param logLevel expected enum log level
     * @return enumerator referenced by that log level, or {@link #DEBUG} if none matches.
     */
    public static Severity getBy(int logLevel) {
        // Any logLevel outside 0 to 3 falls back to DEBUG.
        Severity severity = DEBUG;
        for (Severity severityLoop : values()) {
            if (severityLoop.logLevel == logLevel) {
                severity = severityLoop;
                break;
            }
        }
        return (severity);
    }

}
