package tv.syvonex.coaching.core.async.clips;

import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.async.LoadView;

public interface DownloadView extends ErrorView, LoadView<String> {
    /**
     * A callback called once the clip local path is ready.
     * @param localPath the clip's local path.
     */
    void onUrlReady(String localPath);

    /**
     * Receives the clip id, both on download errors and on permission denial.
     */
    void onDownloadFailed(String id);
}
