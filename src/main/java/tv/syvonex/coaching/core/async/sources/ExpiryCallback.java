package tv.syvonex.coaching.core.async.sources;

/**
 * Implemented by whatever must react once SessionTimer's limit is reached.
 */
public interface ExpiryCallback {
    /**
     * Callback called by {@link SessionTimer#start()}
     * once its limit is reached.
     */
    void onExpired();
}
