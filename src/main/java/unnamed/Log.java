/*
 * Prints one line per call to CalraRel.out, prefixed INFO, WARN or ERROR; warn and error append
 * the throwable's string form.
 */
package unnamed;

import calrarel.CalraRel;

/**
 * Log lines, printed to CalraRel.out.
 */
public final class Log
{
    public static void info(String message) {
        CalraRel.out.println("INFO " + message);
    }

    public static void warn(String message, Throwable e) {
        CalraRel.out.println("WARN " + message + " " + e);
    }

    public static void error(String message, Throwable e) {
        CalraRel.out.println("ERROR " + message + " " + e);
    }
}
