/*
 * Plays IMA ads over a host content player and an ad container view, which are both held only
 * weakly. requestAndPlayAds discards any previous ads manager, builds a fresh display container
 * and loader, then sends the request. AdsLoadedHandler takes the loaded manager, attaches its
 * listeners and initialises it. From then on, ad events start playback, show or hide the
 * container, and pause or resume the content player. The debug and muted flags are read only when
 * the next loader or request is built, so set them before requestAndPlayAds.
 */
package ads.player

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.syvonex.player.sdk.ContentPlayer
import java.lang.ref.WeakReference

class AdPlayer(
    private var context: Context,
    player: ContentPlayer?,
    group: ViewGroup
) {

    private var listener: AdPlayerListener? = null

    //ads
    private var adsLoader: AdsLoader? = null
    private var adDisplayContainer: AdDisplayContainer? = null
    private var adsManager: AdsManager? = null
    /**
     * Weak, so this class does not keep the content player alive; once it is collected, the pause
     * and resume calls below are skipped.
     */
    private val playerRef = WeakReference(player)
    /**
     * The only gate for pausing and resuming the content player, so the host must keep it current
     * through setContentPlaying.
     */
    private var contentPlaying = false
    /**
     * If the view has been collected, changeVisibility has nothing to compare against and sets
     * nothing.
     */
    private val containerRef: WeakReference<ViewGroup> = WeakReference(group)
    /**
     * When false, ads still load and play but the container's visibility is never changed.
     */
    private var adsEnabled: Boolean = true

    private var debugMode = false

    private var muted = false

    private var imaSdkFactory: ImaSdkFactory? = ImaSdkFactory.getInstance()

    /**
     * Destroys any earlier container before making a new one, so each loader built by
     * setUpAdsLoader gets its own container bound to the same view.
     */
    private fun createAdDisplayContainer() {
        if (adDisplayContainer != null) {
            adDisplayContainer!!.destroy()
        }
        adDisplayContainer = imaSdkFactory!!.createAdDisplayContainer().apply {
            setAdContainer(containerRef.get())
            registerVideoControlsOverlay(containerRef.get())
        }
    }

    fun setContentPlaying(playing: Boolean) {
        contentPlaying = playing
    }

    /**
     * Nulling the field makes later pauseAds and resumeAds calls no-ops until a new manager loads.
     */
    fun destroyAdsManager() {
        if (adsManager != null) {
            adsManager!!.destroy()
            adsManager = null
        }
    }

    fun pauseAds() {
        if (adsManager != null) {
            adsManager!!.pause()
        }
    }

    fun resumeAds() {
        if (adsManager != null) {
            adsManager!!.resume()
        }
    }

    /**
     * Replaces the loader reference on every call, with the earlier one already told
     * contentComplete by requestAndPlayAds. Errors map LOAD to LOADING_FAILED, PLAY to
     * PLAYBACK_FAILED and any other type to UNKNOWN.
     */
    private fun setUpAdsLoader() {
        createAdDisplayContainer()

        val settings: ImaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
        settings.setDebugMode(debugMode)
        settings.setRestrictToCustomPlayer(true)

        adsLoader = imaSdkFactory?.createAdsLoader(context, settings, adDisplayContainer)
        adsLoader?.addAdErrorListener(object : AdErrorListener {
            override fun onAdError(event: AdErrorEvent) {
                when (event.error.errorType) {
                    AdError.AdErrorType.LOAD -> {
                        listener?.onAdError(this@AdPlayer, AdErrorKind.LOADING_FAILED)
                    }
                    AdError.AdErrorType.PLAY -> {
                        listener?.onAdError(this@AdPlayer, AdErrorKind.PLAYBACK_FAILED)
                    }
                    else -> {
                        listener?.onAdError(this@AdPlayer, AdErrorKind.UNKNOWN)
                    }
                }
                Log.e("AdPlayer", "Ad Error: ${event.error.message}")
            }
        })
        adsLoader?.addAdsLoadedListener(AdsLoadedHandler())
    }

    private inner class AdsLoadedHandler : AdsLoadedListener {
        override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent?) {
            Log.d("AdPlayer", "OnAdsManagerLoaded")
            // A null manager is only logged; the safe calls below then skip listener setup and
            // init.
            this@AdPlayer.adsManager = adsManagerLoadedEvent?.adsManager
            if (this@AdPlayer.adsManager == null) {
                Log.d("AdPlayer", "Ad manager is null. Exiting...")
            }
            // Uses the same error-type mapping as the loader listener, but also logs the code and
            // type.
            adsManager?.addAdErrorListener(object : AdErrorListener {
                override fun onAdError(event: AdErrorEvent) {
                    when (event.error.errorType) {
                        AdError.AdErrorType.LOAD -> {
                            listener?.onAdError(this@AdPlayer, AdErrorKind.LOADING_FAILED)
                        }
                        AdError.AdErrorType.PLAY -> {
                            listener?.onAdError(this@AdPlayer, AdErrorKind.PLAYBACK_FAILED)
                        }
                        else -> {
                            listener?.onAdError(this@AdPlayer, AdErrorKind.UNKNOWN)
                        }
                    }
                    Log.e(
                        "AdPlayer",
                        "adsManagerLoaded: AdError - ${event.error.message}; ErrorCode - ${event.error.errorCode}; ErrorType - ${event.error.errorType}"
                    )
                }
            })
            adsManager?.addAdEventListener(object : AdEvent.AdEventListener {
                override fun onAdEvent(event: AdEvent) {
                    Log.d("AdPlayer", "OnAdsManagerLoaded: AdEventType - ${event.type})")
                    when (event.type) {
                        AdEvent.AdEventType.LOADED -> {
                            // Starting on LOADED means playback begins as soon as the manager has
                            // loaded, with no call needed from the host.
                            adsManager?.start()
                        }
                        AdEvent.AdEventType.STARTED -> {

                            changeVisibility(View.VISIBLE)
                            // The content player is paused only if the host reported that content
                            // is playing.
                            if (contentPlaying) {
                                playerRef.get()?.pause()
                            }
                            listener?.onAdStarted(this@AdPlayer)
                        }
                        AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                            changeVisibility(View.VISIBLE)
                            if (contentPlaying) {
                                playerRef.get()?.pause()
                            }
                        }

                        AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                            changeVisibility(View.GONE)
                            if (contentPlaying) {
                                playerRef.get()?.resume()
                            }
                        }

                        AdEvent.AdEventType.SKIPPED -> {
                            changeVisibility(View.GONE)
                        }

                        // Clearing adsLoader as well makes later contentComplete calls no-ops
                        // until the next request. The container's visibility is left as it is.
                        AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                            adsManager?.destroy()
                            adsLoader = null
                            adsManager = null

                            listener?.onAllAdsCompleted(this@AdPlayer)
                        }

                        else -> {}
                    }
                }

            })
            adsManager?.init()
        }
    }

    /**
     * Returns early when the view already has the requested value. For example, VISIBLE requested
     * on a VISIBLE container changes nothing. Otherwise it sets the value and marks the container
     * clickable.
     */
    private fun changeVisibility(visibility: Int) {
        Log.d("AdPlayer", "changeVisibility: visibility = $visibility")
        if (!adsEnabled) return

        val container = containerRef.get()
        if (container != null && visibility == container.visibility) {
            Log.d("AdPlayer", "Visibility is already in required state.. Nothing to change.. I'm leaving.." + visibility)
            return
        }

        containerRef.get()?.visibility = visibility
        containerRef.get()?.isClickable = true

    }

    /**
     * The order matters: the old manager is destroyed and the old loader is told the content is
     * complete before setUpAdsLoader replaces the loader. The request inherits the muted flag at
     * this moment.
     */
    fun requestAndPlayAds(adTagUrl: String?) {
        if (adsManager != null) {
            adsManager!!.destroy()
            adsManager = null
        }
        adsLoader?.contentComplete()
        setUpAdsLoader()
        val request = imaSdkFactory?.createAdsRequest()
        request?.adTagUrl = adTagUrl
        request?.setAdWillPlayMuted(muted)
        Log.d("AdPlayer", "requestAndPlayAds: currentAdTagUrl = $adTagUrl")
        adsLoader?.requestAds(request)
    }

    /**
     * Leaves the loader and display container in place; the next requestAndPlayAds replaces them.
     */
    fun release() {
        adsLoader?.contentComplete()
        destroyAdsManager()
    }

    fun setListener(listener: AdPlayerListener) {
        this.listener = listener
    }

    fun setAdsEnabled(enabled: Boolean) {
        this.adsEnabled = enabled
    }

    fun setDebugMode(debugMode: Boolean) {
        this.debugMode = debugMode
    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    /**
     * Tells the loader that the content has ended, so post-rolls can play.
     */
    fun onContentComplete() {
        // Does nothing before the first request or after ALL_ADS_COMPLETED, because adsLoader is
        // null then.
        adsLoader?.contentComplete()
    }


    companion object
}
