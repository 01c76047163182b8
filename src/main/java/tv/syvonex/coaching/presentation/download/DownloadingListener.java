/*
 * Single callback receiving a downloading event together with the game id it concerns.
 */
package tv.syvonex.coaching.presentation.download;

import tv.syvonex.coaching.core.presentation.model.DownloadingEvent;

public interface DownloadingListener {

    void onDownloadingEvent(String gameId, DownloadingEvent event);
}
