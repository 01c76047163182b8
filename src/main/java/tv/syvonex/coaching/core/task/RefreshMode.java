package tv.syvonex.coaching.core.task;

/**
 * Represents all available refresh modes for fetch clips
 */
public enum RefreshMode {
    /**
     * Standard refresh mode:
     * first fetch refresh event list and after refresh each event's clips
     */
    PULL_TO_REFRESH,

    /**
     * Standard load more mode:
     * fetches only those events clips which it didn't been loaded before
     */
    LOAD_MORE,

    /**
     * Default refresh mode which loads only "newly_added" clips for each event
     */
    DEFAULT,

    /**
     * Refresh mode which loads all(non 'newly_added') clips for each event
     */
    REFRESH,

    /**
     * Refresh mode which loads all clips for not loaded events
     */
    REFRESH_LAST,

    /**
     * Default refresh mode which fetch each event clips by check has_cut_clips condition
     * if this flag is true and specified event clips wasn't loaded to storage then
     * fetches this event clips
     */
    LOAD_BY_ID_DEFAULT,

    /**
     * Default refresh mode which fetch each refreshed event clips by check has_cut_clips condition
     * if this flag is true and specified event clips wasn't loaded to storage then
     * fetches this event clips
     */
    LOAD_BY_ID_REFRESH
}
