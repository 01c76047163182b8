package ads.player

/**
 * Why an ad could not be shown, as AdPlayer reports it from the IMA error type.
 */
enum class AdErrorKind {
    LOADING_FAILED,
    PLAYBACK_FAILED,
    UNKNOWN
}
