package tv.syvonex.coaching.core.async.sources;

import com.syvonex.player.sdk.VideoMode;
import tv.syvonex.coaching.core.presentation.model.Event;

/**
 * Looks up stream urls per {@link VideoMode} for an associated Event entity.
 */
public interface SourceLookup<T extends Event> {
    /**
     * Gets a URL to some video mode given.
     * @param mode specific video mode.
     * @return a URL, or null if none is available.
     */
    String getUrl(VideoMode mode);

    /**
     * Check if a source of some video mode provided is available.
     * @param mode some video mode.
     * @return true if it is, false otherwise.
     */
    boolean isAvailable(VideoMode mode);
}
