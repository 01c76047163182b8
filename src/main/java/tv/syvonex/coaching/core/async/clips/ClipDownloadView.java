/*
 * Marker type for clip download views; it adds no members beyond DownloadView.
 */
package tv.syvonex.coaching.core.async.clips;

public interface ClipDownloadView extends DownloadView {
}
