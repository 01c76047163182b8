/*
 * Schedules video ads against playback of a content player and shows them in a full-screen overlay
 * attached to the player's host. Start and progress events from the player become triggers, stored
 * in TriggerState and resolved on the main thread through AdsSelector. A selected ad either plays
 * in the existing AdPlayer or first gets a container and player built for it. Showing an ad needs
 * the host lock from PlayerHolder.open, tracked in the pre-roll flag, while the mid-roll flag
 * marks an ad in progress and blocks new triggers. When the lock is denied, the trigger is handed
 * back and redelivered once the host reports ready.
 */
package com.syvonex.adsplayer.plugin

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.syvonex.adsplayer.plugin.model.VideoAdTrigger
import com.syvonex.adsplayer.plugin.model.Event2
import com.syvonex.adsplayer.plugin.model.EventType2
import com.syvonex.adsplayer.plugin.model.TimeChangedEvent
import com.syvonex.adsplayer.plugin.model.VideoAd
import com.syvonex.adsplayer.plugin.selector.AdsSelector
import com.syvonex.adsplayer.plugin.selector.TriggerState
import com.syvonex.core.player.Cancellable
import com.syvonex.core.player.Destroyable
import com.syvonex.core.player.MissingAccessException
import com.syvonex.core.player.PlaybackEvent
import com.syvonex.core.player.PlaybackEventListener
import com.syvonex.core.player.PlayerHolder
import com.syvonex.core.player.ProgressListener
import com.syvonex.core.player.ReadyListener
import com.syvonex.core.player.VideoPlayer
import ads.player.AdErrorKind
import ads.player.AdPlayer
import ads.player.AdPlayerListener
import java.lang.ref.SoftReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * All three collaborators are held only through soft references, so once any is cleared the steps
 * that need it quietly do nothing.
 */
class AdsPlugin(context: Context, player: VideoPlayer, host: PlayerHolder<Destroyable>) :
    Destroyable {

    /**
     * Shared state: the pre-roll flag means the host lock is held, the mid-roll flag means an ad
     * is playing, and the post-roll flag mirrors player.isLive. The post-roll trigger is the
     * latest scheduled event, the mid-roll trigger is the one being served, and the pre-roll
     * trigger is one saved for redelivery.
     */
    private val adState = TriggerState()
    private val triggerQueue = AdsSelector()
    private val subscriptions = mutableListOf<SoftReference<Cancellable>>()
    private val activeSubscriptions = mutableListOf<Cancellable>()
    /**
     * Handle of the host ready listener registered by subscribeHost; only one is kept at a time.
     */
    private var pendingJob: Cancellable? = null

    /**
     * Overlay attached to the host; it is created in setUpAdContainer and dropped by finishAd
     * after being detached.
     */
    private var adContainer: SoftReference<ViewGroup>? = null

    /**
     * Ad player bound to the container; while it and the container both exist, isAttached is true
     * and new ads reuse it.
     */
    private var adOverlay: AdPlayer? = null

    /**
     * Soft references can be cleared at any time, so every use goes through the nullable getters,
     * and a missing player, host or context makes that step a no-op.
     */
    private var player: SoftReference<VideoPlayer>? = SoftReference(player)
    private var host: SoftReference<PlayerHolder<Destroyable>>? = SoftReference(host)
    private var context: SoftReference<Context>? = SoftReference(context)


    init {
        Log.d(TAG, "version = 1.4.0")

        var cancellable = player.subscribe(object : PlaybackEventListener {
            override fun onEvent(event: PlaybackEvent) {
                // Set from isLive at each start; finishAd later seeks the content to its duration
                // when this flag is set.
                adState.setPostRollEnabled(player.isLive)
                scheduleTrigger(Event2(EventType2.PLAYBACK_STARTED))
            }
        }, PlaybackEvent.PLAYBACK_STARTED)
        subscriptions.add(SoftReference(cancellable))
        activeSubscriptions.add(cancellable)

        cancellable = player.subscribe(object : PlaybackEventListener {
            override fun onEvent(event: PlaybackEvent) {
                // Only reaches an existing ad player; with no overlay, the end of content is not
                // reported.
                adOverlay?.onContentComplete()
            }
        }, PlaybackEvent.PLAYBACK_ENDED)
        subscriptions.add(SoftReference(cancellable))
        activeSubscriptions.add(cancellable)

        cancellable = player.subscribeToProgress(object : ProgressListener {
            override fun onProgress(position: Long) {
                // Without a known duration, this tick produces no time trigger.
                playerRef?.duration?.let { duration ->
                    scheduleTrigger(TimeChangedEvent(position, duration))
                }
            }
        })
        subscriptions.add(SoftReference(cancellable))
        activeSubscriptions.add(cancellable)
    }

    /**
     * finishAd runs before the references are nulled, because it needs the host to detach the
     * overlay and release the lock.
     */
    override fun destroy() {
        triggerQueue.clear()
        finishAd()

        adOverlay = null

        this.host = null
        this.context = null
        player = null
        adContainer = null

        // Every subscription is held strongly until it is cancelled here.
        activeSubscriptions.forEach {
            it.cancel()
        }
        activeSubscriptions.clear()

        subscriptions.clear()

        // Removes any pending ready listener so a redelivery cannot fire after teardown.
        pendingJob?.cancel()
    }

    private val appContext: Context?
        get() = context?.get()

    /**
     * Clears the playing flag, releases the ad player and hides the container. Then, under the
     * lock, it detaches the container from the host and forgets it, so the next trigger builds a
     * fresh one.
     */
    private fun finishAd() {
        adState.apply {
            setMidRollEnabled(false)

            // Example: with the flag set and a duration of 60000, the content is sought to 60000,
            // its end, and the flag is cleared so this happens only once.
            if (isPostRollEnabled()) {
                playerRef?.duration?.let { duration ->
                    playerRef?.seekTo(duration)
                }
                setPostRollEnabled(false)
            }
        }
        adOverlay?.release()
        adOverlay = null
        displayAdContainer?.visibility = View.GONE

        runWithLock(afterAcquired = {
            hostRef?.attach(null, this)
            adContainer = null
        })
    }

    // Re-delivers a dropped trigger once the host becomes ready again
    private fun subscribeHost() {
        // Replacing the previous listener keeps at most one redelivery pending.
        pendingJob?.cancel()
        pendingJob = hostRef?.addOnReadyListener(object : ReadyListener {
            override fun onReady() {
                // A saved start or finish trigger takes priority over a time trigger.
                val trigger = adState.getPreRollTrigger()
                if (trigger != null) {
                    scheduleTrigger(trigger)
                } else if (adState.getMidRollTrigger() != adState.getPostRollTrigger()) {
                    if (adState.getPostRollTrigger()?.type == EventType2.TIME_CHANGED) {
                        val position = playerRef?.position
                        val duration = playerRef?.duration
                        if (position != null && duration != null) {
                            scheduleTrigger(TimeChangedEvent(position, duration))
                        }
                    }
                }

                // The listener removes itself after its first call, so each denial leads to one
                // redelivery.
                pendingJob?.cancel()
                pendingJob = null
            }
        })
    }

    private val isAttached: Boolean
        get() = adOverlay != null && displayAdContainer != null

    /**
     * Returns true only when an ad request was issued. isShowing stays null when the host is gone
     * or the lock is denied, and the final elvis then hands the trigger back. A busy or unattached
     * overlay returns false without dismissing anything.
     */
    private fun tryShowAd(ad: VideoAd<out VideoAdTrigger>?): Boolean {
        var isShowing: Boolean? = null
        try {
            hostRef?.also { host ->
                if (!adState.isPreRollEnabled()) {
                    host.open(this)
                }
                adState.setPreRollEnabled(true)
                isShowing = if (!adState.isMidRollEnabled() && isAttached) {
                    if (ad != null) {
                        adOverlay?.requestAndPlayAds(ad.getUrl())
                        adOverlay?.setListener(createAdListener(ad))
                        adState.setMidRollEnabled(true)
                        // The lock is already flagged as held, so this call skips open and just
                        // releases it right after the request; onAdStarted takes it again when the
                        // ad actually starts.
                        runWithLock()
                        true
                    } else {
                        // No further ad for this trigger: hand it back, resume the content and
                        // tear the overlay down.
                        dismissTrigger(ad)
                        playerRef?.play()
                        finishAd()
                        false
                    }
                } else false
            }
        } catch (e: MissingAccessException) {
            adState.setPreRollEnabled(false)
            Log.i(TAG, "Lock operation denied")
        }

        return isShowing ?: run {
            dismissTrigger(ad)
            false
        }
    }

    /**
     * Start and finish triggers are saved as the pre-roll trigger so subscribeHost can redeliver
     * them; a time trigger is rebuilt from the position instead. The ad goes back to AdsSelector
     * with its trigger, and the served trigger is then cleared.
     */
    private fun dismissTrigger(ad: VideoAd<out VideoAdTrigger>?) {
        when (adState.getMidRollTrigger()?.type) {
            EventType2.PLAYBACK_STARTED, EventType2.PLAYBACK_FINISHED -> {
                adState.setPreRollTrigger(adState.getMidRollTrigger())
            }
            else -> {
            }
        }
        ad?.let { triggerAd ->
            triggerQueue.dispatch(triggerAd, adState.getMidRollTrigger()!!)
        }
        adState.setMidRollTrigger(null)
    }

    /**
     * Public so the owner can register it with a lifecycle; it pauses and resumes the ad player
     * only while an ad is in progress.
     */
    val lifecycleObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        private fun onPause() {
            Log.d(TAG, "OnLifecycleEvent onPause ")
            if (adState.isMidRollEnabled()) {
                adOverlay?.run {
                    pauseAds()
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        private fun onResume() {
            Log.d(TAG, "OnLifecycleEvent onResume ")
            if (adState.isMidRollEnabled()) {
                adOverlay?.run {
                    resumeAds()
                }
            }
        }

    }

    private val hostRef: PlayerHolder<Destroyable>?
        get() = host?.get()

    private val playerRef: VideoPlayer?
        get() = player?.get()

    /**
     * Builds the callbacks for one ad and captures it, so a denied lock can hand that ad back.
     */
    private fun createAdListener(ad: VideoAd<out VideoAdTrigger>): AdPlayerListener {
        return object : AdPlayerListener {
            override fun onAdStarted(adPlayer: AdPlayer) {
                Log.d("AdPlayer", "adStarted")
                try {
                    // On start: take the lock, show the black overlay and pause the content.
                    hostRef?.run {
                        if (!adState.isPreRollEnabled()) {
                            open(this@AdsPlugin)
                        }
                        adState.setPreRollEnabled(true)
                        displayAdContainer?.visibility = View.VISIBLE
                        playerRef?.pause()
                        adState.setMidRollEnabled(true)
                    }
                } catch (e: MissingAccessException) {
                    // Lock denied: drop the ad, wait for the host to be ready again, and remove
                    // the overlay.
                    adState.setPreRollEnabled(false)
                    Log.i(TAG, "Lock operation denied")
                    adState.setMidRollEnabled(false)
                    dismissTrigger(ad)
                    subscribeHost()
                    finishAd()
                }
            }

            override fun onAllAdsCompleted(adPlayer: AdPlayer) {
                Log.d("AdPlayer", "adCompleted")
                adState.setMidRollEnabled(false)
                // Asks the selector again with the same trigger. When it returns nothing and the
                // overlay is attached, tryShowAd gets null, resumes the content and finishes.
                tryShowAd(selectAd(adState.getMidRollTrigger()))
            }

            override fun onAdError(adPlayer: AdPlayer, adError: AdErrorKind) {
                Log.e("AdPlayer", "adFailed error = $adError")
                adState.setMidRollEnabled(false)
                // Errors are handled like completion and move on to the next ad for the trigger.
                tryShowAd(selectAd(adState.getMidRollTrigger()))
            }
        }
    }

    private val displayAdContainer: ViewGroup?
        get() = adContainer?.get()

    private fun createAdContainerBinding(ad: VideoAd<out VideoAdTrigger>) {
        // Needs both the host and the context; if either is gone, nothing happens.
        val currentHost = hostRef
        val currentContext = appContext
        if (currentHost != null && currentContext != null) {
            val container = setUpAdContainer(currentContext, currentHost)
            adContainer = container?.let { SoftReference(it) }
            val attachedContainer = displayAdContainer
            if (attachedContainer != null) {
                // The ad player renders into the overlay container, unmuted and with debug mode
                // off.
                val adPlayer = AdPlayer(currentContext, null, attachedContainer)
                adPlayer.setDebugMode(false)
                adPlayer.setMuted(false)
                adPlayer.setListener(createAdListener(ad))
                adOverlay = adPlayer
                tryShowAd(ad)
                return
            }
            // Reached when the container could not be created, for example because the lock was
            // denied; the ad goes back to the selector.
            dismissTrigger(ad)
            Log.i(TAG, "Ads View Overlay not added")
        }
    }

    fun addAd(ad: VideoAd<out VideoAdTrigger>) {
        // A registered ad is only considered on later triggers.
        triggerQueue.register(ad)
    }

    private fun selectAd(event: Event2?): VideoAd<out VideoAdTrigger>? {
        // Records the event as the trigger being served before asking the selector; a null event
        // selects nothing and leaves the state unchanged.
        return if (event != null) {
            adState.setMidRollTrigger(event)
            triggerQueue.select(event)
        } else {
            null
        }
    }

    /**
     * Reuses a live container. Otherwise it takes the lock, builds the overlay and attaches it to
     * the host, leaving the lock held. On denial it arranges redelivery and returns null.
     */
    private fun setUpAdContainer(context: Context, host: PlayerHolder<Destroyable>): ViewGroup? {
        return displayAdContainer ?: try {
            hostRef?.run {
                if (!adState.isPreRollEnabled()) {
                    open(this@AdsPlugin)
                }
                adState.setPreRollEnabled(true)
                createOverlayLayout(context).also {
                    host.attach(it, this@AdsPlugin)
                }
            }
        } catch (e: MissingAccessException) {
            adState.setPreRollEnabled(false)
            Log.i(TAG, "Lock operation denied")
            subscribeHost()
            null
        }
    }

    private fun scheduleTrigger(event: Event2) {
        // Each event is recorded as the latest trigger at once. Selection runs later on the main
        // thread and is skipped while an ad is playing; an attached overlay plays the ad directly,
        // otherwise one is built first.
        adState.setPostRollTrigger(event)
        GlobalScope.launch(Dispatchers.Main) {
            if (!adState.isMidRollEnabled()) {
                selectAd(event)?.let { ad ->
                    if (isAttached) tryShowAd(ad)
                    else createAdContainerBinding(ad)
                }
            }
        }
    }

    /**
     * Full-size black layer, invisible until onAdStarted. It is clickable so touches land on it
     * rather than on the content beneath, and it keeps the screen on while attached.
     */
    private fun createOverlayLayout(context: Context): ViewGroup {
        return FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            keepScreenOn = true
            visibility = View.INVISIBLE
            isClickable = true
            setBackgroundColor(Color.BLACK)
        }
    }

    /**
     * Acquires the host lock (PlayerHolder.open) unless the ads-allowed flag (preRollEnabled)
     * already says it is held, runs afterAcquired, then clears the flag and releases the lock again
     * (PlayerHolder.close). With no arguments it only takes and releases the lock. default runs
     * only when the lock is denied.
     */
    private fun runWithLock(afterAcquired: (() -> Unit)? = null, default: (() -> Unit)? = null) {
        try {
            hostRef?.also { host ->
                if (!adState.isPreRollEnabled()) {
                    host.open(this)
                }
                adState.setPreRollEnabled(true)
                afterAcquired?.invoke()
                // The flag is cleared before close, so the next user of the lock calls open again.
                adState.setPreRollEnabled(false)
                hostRef?.close(this)
            }
        } catch (e: MissingAccessException) {
            adState.setPreRollEnabled(false)
            Log.i(TAG, "Lock operation denied")
            adState.setPreRollEnabled(false)
            default?.invoke()
        }
    }

    companion object {

        private const val TAG = "AdsPlugin"

        /**
         * Builds a plugin for a player that is also its own holder, passing the same object as
         * both.
         */
        @Keep
        fun <T> create(context: Context, player: T): AdsPlugin
                where T : VideoPlayer, T : PlayerHolder<Destroyable> =
            AdsPlugin(context, player, player)
    }
}
