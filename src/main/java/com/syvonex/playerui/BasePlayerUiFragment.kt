/*
 * Holds the listener and plugin state shared by player fragments and ties it to the fragment
 * lifecycle. Subscriptions go to three registries: progress listeners to the abstract provider,
 * playback-event listeners to sessionRegistry keyed by event, and core ready listeners to
 * pluginRegistry, each returning a Cancellable. Single-slot listeners are kept in fields, and the
 * model and ready setters also toggle the matching controls. One Destroyable plugin is held by
 * soft reference from open until close; onDestroyView empties every registry and onDestroy
 * releases the connectivity service.
 */
package com.syvonex.playerui

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.ViewGroup
import com.syvonex.core.player.Cancellable
import com.syvonex.core.player.Destroyable
import com.syvonex.core.player.MissingAccessException
import com.syvonex.core.player.PlaybackEvent
import com.syvonex.core.player.PlaybackEventListener
import com.syvonex.core.player.ProgressListener
import java.lang.ref.SoftReference

internal abstract class BasePlayerUiFragment : PlayerFragment() {
    /**
     * May be null; the setters below use safe calls, so their control toggles are skipped until
     * this is assigned.
     */
    var controls: PlayerControlsPresenter? = null
    var pluginListener: ModelChangeListener? = null
    var secondaryListener: ReadyListener? = null
    protected var container: ViewGroup? = null
    protected val sessionRegistry = ListenerRegistry()
    protected abstract val provider: ObserverPoller
    protected val pluginRegistry = PlayerObservers()
    /**
     * Null means no plugin is open; only open sets it and only close clears it.
     */
    private var pluginRef: SoftReference<Destroyable>? = null
    /**
     * Reading this in onDestroy creates the lazy instance if it was never used, then destroys it.
     */
    protected val mockPlugin: PlayerOverlay by lazy { MockLockPlugin(this) }
    protected var overlay: CompletionListener? = null
    protected var gestureListener: ClipListener? = null
    private var connectivityManager: ConnectivityManager? = null

    override fun onDestroy() {
        super.onDestroy()
        connectivityManager = null
        mockPlugin.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        provider.observerList.clear()
        val registry = sessionRegistry
        val iterator = registry.listenersByType.entries.iterator()
        // Empties each per-event listener collection before clearing the map, so no listener
        // outlives the view through either.
        synchronized(iterator) {
            while (iterator.hasNext()) {
                iterator.next().value.clear()
            }
        }
        registry.listenersByType.clear()
        pluginRegistry.observerList.clear()
    }

    override fun addCompletionListener(listener: CompletionListener) {
        this.overlay = listener
    }

    @Throws(MissingAccessException::class)
    override fun open(o: Destroyable) {
        val syvonexPlugin = o
        // Opening the plugin already held returns without change; otherwise the slot is claimed
        // only when empty.
        if (pluginRef?.get() != syvonexPlugin) {
            if (pluginRef == null) {
                synchronized(this) {
                    // Checked again inside the lock so two callers cannot both claim an empty
                    // slot; any other case falls through and throws.
                    if (pluginRef == null) {
                        pluginRef = SoftReference(syvonexPlugin)
                        return
                    }
                }
            }
            throw MissingAccessException()
        }
    }

    @Throws(MissingAccessException::class)
    override fun close(o: Destroyable) {
        val syvonexPlugin = o
        // Only the currently held plugin may close; closing also drops every ready listener in
        // pluginRegistry, so they must subscribe again after the next open.
        if (syvonexPlugin == pluginRef?.get()) {
            pluginRef = null
            pluginRegistry.observerList.clear()
        } else {
            throw MissingAccessException()
        }
    }

    override fun subscribeToProgress(listener: ProgressListener): Cancellable {
        return provider.createEvent(listener)
    }

    override fun subscribe(listener: PlaybackEventListener, playbackEvent: PlaybackEvent): Cancellable {
        return sessionRegistry.addListener(listener, playbackEvent)
    }

    override fun addOnReadyListener(listener: com.syvonex.core.player.ReadyListener): Cancellable {
        return pluginRegistry.subscribe(listener)
    }

    /**
     * @return true if the network is not available
     */
    protected fun isNetworkUnavailable(): Boolean {
        // Returns true before onCreate has run, after onDestroy, or when there is no connected
        // active network.
        return connectivityManager?.run {
            activeNetworkInfo?.isConnected
        } != true
    }

    override fun addClipListener(listener: ClipListener) {
        gestureListener = listener
    }

    override fun addModelListener(listener: ModelChangeListener?) {
        this.pluginListener = listener
        // The min/max control is allowed only while a listener is set; passing null disallows it.
        controls?.setMinMaxAllowed(listener != null)
    }

    override fun addOnReadyListener(listener: ReadyListener?) {
        this.secondaryListener = listener
        // Back is allowed only while a listener is set; passing null disallows it.
        controls?.setBackAllowed(listener != null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
