/*
 * Enumerates the download actions a caller can pick between.
 */
package tv.syvonex.coaching.core.database;

public enum DownloadAction {
    START_DOWNLOAD_EVENTS,
    DEFAULT
}
