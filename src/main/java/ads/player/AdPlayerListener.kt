package ads.player

/**
 * Ad break callbacks of AdPlayer.
 */
interface AdPlayerListener {
    fun onAdStarted(adPlayer: AdPlayer)
    fun onAllAdsCompleted(adPlayer: AdPlayer)
    fun onAdError(adPlayer: AdPlayer, adError: AdErrorKind)
}
