/*
 * Throws IllegalArgumentException, naming the given message, when a required object is null.
 */
package analytics;

public class Preconditions {

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException("Object " + message + "cannot be null");
        }
    }
}
