/*
 * Formats a message with String.format and passes it to log with its tag.
 */
package analytics;

public class MessageLog {

    public static void logFormatted(String tag, String format, Object... args) {
        log(tag, String.format(format, args));
    }

    public static void log(String tag, String s) {
    }
}
