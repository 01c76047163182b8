/*
 * Receives notice from EventDownloader when an event's downloads start and when one of them
 * reports back.
 */
package tv.syvonex.coaching.core.download2;

import tv.syvonex.coaching.core.presentation.model.Event;

public interface DownloadEventListener  {
    void onDownloadStarted(Event event);
    void onDownloadUpdated(Event event);
}
