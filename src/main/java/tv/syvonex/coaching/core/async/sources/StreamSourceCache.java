/*
 * Maps each VideoMode (HD, panoramic, highlight) of one Event to a StreamSource and records which
 * modes have one. The constructor stores the event and the flag, then calls updateAvailability.
 * That runs loadSources once and caches a Boolean per mode. getUrl and isAvailable read that
 * cache, so sources are not reloaded later. Subclasses change how sources are chosen by overriding
 * loadSources.
 */
package tv.syvonex.coaching.core.async.sources;

import static com.syvonex.player.sdk.VideoMode.HD;
import static com.syvonex.player.sdk.VideoMode.HIGHLIGHT;
import static com.syvonex.player.sdk.VideoMode.PANORAMIC;

import java.util.HashMap;
import java.util.Map;

import com.syvonex.player.sdk.VideoMode;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.core.util.ValidationUtils;

/**
 * A class that holds a mapping of {@link VideoMode} to local or remote stream sources with an associated Event entity.
 */
public class StreamSourceCache implements SourceLookup<Event> {

    /**
     * Fixed remote sources that replace the event's HD and panoramic sources when useDefaults is
     * set; highlight never uses a default.
     */
    private static final StreamSource defaultHdSource =
            new StreamSource("https://streams-one.example/stats/sample/cloud_hls/0_hd_hls.m3u8",
                    false);
    private static final StreamSource defaultPanoSource =
            new StreamSource("http://streams-two.example/sample-channel/index.m3u8",
                    false);

    /**
     * Protected so a subclass's loadSources can fill it; a null value means that mode has no
     * source.
     */
    protected final Map<VideoMode, StreamSource> sources = new HashMap<>();
    /**
     * Filled only by updateAvailability; modes missing from it read as unavailable.
     */
    private Map<VideoMode, Boolean> availability = new HashMap<>();
    private final boolean useDefaults;
    private Event event;


    @Override
    public String getUrl(VideoMode mode) {
        // Checks availability first, so a mode with no source yields null instead of dereferencing
        // a null StreamSource.
        return isAvailable(mode) ? getSource(mode).url : null;
    }

    public StreamSource getSource(VideoMode mode) {
        return sources.get(mode);
    }

    protected void loadSources(Event event) {
        if (event == null) {
            sources.clear();
            return;
        }

        // A local path wins over remote URLs, and a string counts only if
        // ValidationUtils.hasVisibleText accepts it.
        final boolean hasHighlightPath = ValidationUtils.hasVisibleText(event.getHighlightLocalPath());
        final StreamSource highlightSource = hasHighlightPath
                ? StreamSource.ofLocal(event.getHighlightLocalPath())
                : (ValidationUtils.hasVisibleText(event.getHighlightUrl()) ? StreamSource.ofRemote(event.getHighlightUrl()) : null);
        sources.put(HIGHLIGHT, highlightSource);

        // HD order: local path, then hdUrl, then hdMp4Url. Example: no local path, a blank hdUrl
        // and a set MP4 URL give a remote MP4 source.
        final StreamSource hdSource = ValidationUtils.hasVisibleText(event.getHdLocalPath())
                ? StreamSource.ofLocal(event.getHdLocalPath()) :
                (ValidationUtils.hasVisibleText(event.getHdUrl()) ? StreamSource.ofRemote(event.getHdUrl()) :
                (ValidationUtils.hasVisibleText(event.getHdMp4Url()) ? StreamSource.ofRemote(event.getHdMp4Url()) : null));
        // With useDefaults, the fixed default replaces the HD source whatever the event holds.
        if (useDefaults) sources.put(HD, defaultHdSource);
        else sources.put(HD, hdSource);

        // Panoramic follows the same local, URL, MP4 order as HD.
        StreamSource panoSourceHolder = null;
        if (ValidationUtils.hasVisibleText(event.getPanoLocalPath())) panoSourceHolder = StreamSource.ofLocal(event.getPanoLocalPath());
        else if (ValidationUtils.hasVisibleText(event.getPanoUrl())) panoSourceHolder = StreamSource.ofRemote(event.getPanoUrl());
        else if (ValidationUtils.hasVisibleText(event.getPanoMp4Url())) panoSourceHolder = StreamSource.ofRemote(event.getPanoMp4Url());
        if (useDefaults) sources.put(PANORAMIC, defaultPanoSource);
        else sources.put(PANORAMIC, panoSourceHolder);
    }

    public StreamSourceCache(Event event){
        this(event, false);
    }

    public StreamSourceCache(Event event, boolean useDefaults) {
        // The event is passed to AndroidUtils.checkNotNullWithMessage before anything reads it.
        AndroidUtils.checkNotNullWithMessage(event, "Event can not be null");
        this.event = event;
        // useDefaults must be assigned before updateAvailability, because loadSources reads it
        // during construction. A subclass override of loadSources runs before the subclass's own
        // fields are initialised.
        this.useDefaults = useDefaults;
        updateAvailability(event);
    }

    private void updateAvailability(Event event) {
        // Availability is recomputed from scratch; a mode is available exactly when its source is
        // non-null.
        availability.clear();
        loadSources(event);
        availability.put(HD, sources.get(HD) != null);
        availability.put(PANORAMIC, sources.get(PANORAMIC) != null);
        availability.put(HIGHLIGHT, sources.get(HIGHLIGHT) != null);
    }

    @Override
    public boolean isAvailable(VideoMode mode) {
        Boolean result = availability.get(mode);
        // A mode absent from the map gives false rather than a NullPointerException from unboxing.
        return result != null && result;
    }

}
