/*
 * Builds remote-only sources for an Event and ignores local paths. For HD and panoramic the MP4
 * URL wins. Otherwise the plain URL is used unless EventsHelper.isHlsUrl flags it, in which case
 * the mode gets null. The highlight mode uses its URL under the same HLS test.
 */
package tv.syvonex.coaching.core.async.sources;

import static com.syvonex.player.sdk.VideoMode.HD;
import static com.syvonex.player.sdk.VideoMode.HIGHLIGHT;
import static com.syvonex.player.sdk.VideoMode.PANORAMIC;

import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.presentation.model.Event;

/**
 * A class that holds a mapping of {@link com.syvonex.player.sdk.VideoMode} to remote urls with an associated Event entity.
 */
public class RemoteSourceCache extends StreamSourceCache {

    /**
     * Calls the one-argument super constructor, so the default sources are never substituted.
     */
    public RemoteSourceCache(Event event){
        super(event);
    }

    /**
     * Runs from the superclass constructor via updateAvailability, so a null stored here makes
     * that mode unavailable. Example: a null hdMp4Url and an HLS hdUrl give HD no source, while a
     * non-null hdMp4Url is used even when hdUrl is set.
     */
    @Override
    protected void loadSources(Event event) {
        if (event == null) {
            sources.clear();
            return;
        }

        StreamSource hdSource = event.getHdMp4Url() == null
                ? (event.getHdUrl() == null || EventsHelper.isHlsUrl(event.getHdUrl()) ? null : StreamSource.ofRemote(event.getHdUrl()))
                : StreamSource.ofRemote(event.getHdMp4Url());
        sources.put(HD, hdSource);
        StreamSource panoSource = event.getPanoMp4Url() == null
                ? (event.getPanoUrl() == null || EventsHelper.isHlsUrl(event.getPanoUrl()) ? null : StreamSource.ofRemote(event.getPanoUrl()))
                : StreamSource.ofRemote(event.getPanoMp4Url());
        sources.put(PANORAMIC, panoSource);
        StreamSource highlightSource = event.getHighlightUrl() == null || EventsHelper.isHlsUrl(event.getHighlightUrl())
                ? null : StreamSource.ofRemote(event.getHighlightUrl());
        sources.put(HIGHLIGHT, highlightSource);
    }
}
