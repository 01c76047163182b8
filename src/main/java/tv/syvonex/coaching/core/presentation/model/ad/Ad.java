/*
 * An immutable ad entry: a media URL and its time offset, where PRE_ROLL (0) and POST_ROLL (-1)
 * are special offset values.
 */
package tv.syvonex.coaching.core.presentation.model.ad;

public class Ad {

    public static final long
            PRE_ROLL = 0L,
            POST_ROLL = -1L;

    public final String url;
    public final double timeOffset;

    public Ad(String url, double timeOffset) {
        this.url = url;
        this.timeOffset = timeOffset;
    }
}
