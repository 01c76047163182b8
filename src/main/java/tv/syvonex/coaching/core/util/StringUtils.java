package tv.syvonex.coaching.core.util;

public class StringUtils {

    /**
     * True for any string of length one or more; null and "" are empty.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
