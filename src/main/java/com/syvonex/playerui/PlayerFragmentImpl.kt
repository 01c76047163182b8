/*
 * Runs the player screen: it reads an InfoContainer from its arguments, works out which stream
 * modes are available, binds views and a PlayerControlsPresenter, and builds the player once the
 * view's texture is ready. Buttons, the menu, tag badges and the cut clip and cut section bars all
 * act on syvonexProcessor, the single player instance that reset and onDestroyView release and
 * clear. The clip recorder and the section marker are built on first use and kept until the view
 * is destroyed. Player callbacks post their view work to one main-thread handler.
 */
package com.syvonex.playerui

import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.syvonex.clipping.api.data.SourceData
import com.syvonex.clipping.model.EventClip
import com.syvonex.core.model.Failure
import com.syvonex.core.player.Destroyable
import com.syvonex.core.player.PlaybackEvent
import com.syvonex.player.sdk.DefaultAnalyticsDataSource
import com.syvonex.player.sdk.PlaybackListener
import com.syvonex.player.sdk.SyvonexPlayer
import com.syvonex.player.sdk.SyvonexPlayer2
import com.syvonex.player.sdk.VideoMode
import com.syvonex.player.sdk.VideoSource
import com.syvonex.player.sdk.analytics.AnalyticsMapper
import com.syvonex.player.sdk.analytics.TimeStampService
import com.syvonex.player.sdk.analytics.data.EventData2
import com.syvonex.playerui.customview.CustomProgressBar
import com.syvonex.playerui.customview.SeekBarWithTags
import com.syvonex.playerui.presentation.tagging.ActionTypeFactory
import com.syvonex.tagging.model.Section
import com.syvonex.tagging.model.Tag
import com.syvonex.tagging.model.TagData
import com.syvonex.tagging.model.TagList
import app.tagging.TaggingService
import com.syvonex.playerui.model.ScreenMode
import com.syvonex.playerui.ui.menu.OperationsView
import com.syvonex.playerui.ui.player.PlayerControls
import java.util.Timer

/**
 * The player screen: SyvonexPlayer (the video) with PlayerControls and the OperationsView menu over
 * it, bound by PlayerViewBinder. Once the player's texture is there it builds SyvonexPlayer2 from
 * the streams of its InfoContainer, and it reports playback to the listeners of BasePlayerUiFragment
 * and hosts an ad overlay (attach).
 */
internal class PlayerFragmentImpl : BasePlayerUiFragment(), PlayerControls.ButtonListener,
    SyvonexPlayer.SurfaceTextureCallback, CommonOperationsAdapter.OperationListener, PositionListener,
    PermissionRequester, TaggingListener, SeekBarWithTags.TagInteractionListener {

    // Views, set and cleared by PlayerViewBinder.
    @JvmField var controlsLayout: RelativeLayout? = null
    /**
     * The view whose texture the player renders into; onViewCreated registers this fragment as its
     * texture callback.
     */
    @JvmField var syvonexPlayer: SyvonexPlayer? = null
    @JvmField var progressBar: CustomProgressBar? = null
    @JvmField var cutProgressBar: ProgressBar? = null
    @JvmField var elapsedText: TextView? = null
    /**
     * lateinit: reading it before PlayerViewBinder has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playerControls: PlayerControls
    lateinit var operationsView: OperationsView
    @JvmField var controlsOverlay: View? = null
    @JvmField var timeText: TextView? = null
    @JvmField var liveLabel: TextView? = null
    /**
     * Its selected state is the recording flag that onCutClipAction toggles and
     * recordingViews.onStop clears.
     */
    @JvmField var startStopRecording: Button? = null
    @JvmField var cutClipPano: FrameLayout? = null
    @JvmField var cutClose: ImageView? = null
    @JvmField var titleText: TextView? = null
    /**
     * Its selected state tells whether a section marking is under way, as onSectionAction toggles
     * it.
     */
    @JvmField var fullscreenButton: Button? = null
    @JvmField var cutSectionPano: FrameLayout? = null
    @JvmField var cutSectionClose: ImageView? = null

    /**
     * Read from the fragment arguments in onCreate; everything after that assumes it is set.
     */
    lateinit var infoContainer: InfoContainer
    /**
     * Null until createPlayer runs and again after reset or onDestroyView, so every use goes
     * through a null check.
     */
    var syvonexProcessor: SyvonexPlayer2? = null
    /**
     * The clip recorder, built on the first recording by clipping(); isEnabled reports whether it
     * is saving.
     */
    var mediaSession: PlayerController? = null
    var presenter: TaggingPresenter? = null
    /**
     * Created in onViewCreated; its isPlaying and isLoaded back the isPlaying and isPrepared
     * properties.
     */
    var playbackState: PlayerState? = null
    /**
     * Last value of getTimestampOffset, used as the seek bar maximum and the duration text.
     */
    var lastPosition: Long = 0
    /**
     * Target of the last seek that jumpToTimestamp accepted, cut to Int.
     */
    var seekPosition: Int = 0
    var isMenuRefreshPendingState = false
    var isInCall = false
    /**
     * One entry per VideoMode with its stream URI as a string, or null when the selector has none;
     * filled once in onCreate.
     */
    val urls = HashMap<VideoMode, String?>()

    /**
     * Released last in onDestroyView, after the controllers that use the views.
     */
    private var binder: Releasable? = null
    private var streams: StreamSourceSelector? = null
    private var title: String? = null
    private var adContainer: ViewGroup? = null
    private var toastProvider: ToastProviderImpl? = null
    private var localFiles: LocalFileAccessController? = null
    /**
     * Local modes reported through localFilesListener.onQualityChanged; they stay disabled when
     * the other local modes are enabled.
     */
    private val missingFiles = HashSet<VideoMode>()
    private var positionLoader: PlayerLoader? = null
    /**
     * Collects setProperties values so createPlayer can apply them as flags to a player built
     * later.
     */
    private val analyticsProperties = HashMap<String, String>()
    /**
     * onDestroyView removes all its pending posts, so no queued callback runs after the views are
     * gone.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Yields the current timestamp as a Long, or null with no player; its timer starts on the
     * first onPlaybackStarted and polling stops in onDestroyView.
     */
    override val provider = ObserverPoller { syvonexProcessor?.getCurrentTimestamp()?.toLong() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a fragment created without ARG_INFO fail at once.
        infoContainer = requireArguments().getParcelable(ARG_INFO)!!
        // Every VideoMode gets an entry, including modes without a stream.
        streams = StreamSourceSelector(infoContainer).also { selector ->
            VideoMode.values().forEach { urls[it] = selector.getVideoUri(it)?.toString() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stored for the base class; inflation does not attach the view, as attachToRoot is false.
        this.container = container
        return inflater.inflate(R.layout.syvonex_player_fragment_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PlayerViewBinder assigns the view fields and the lateinit controls, so it must run
        // before playerControls is used below.
        binder = PlayerViewBinder(this, view)
        // One PlayerState is shared by the presenter and by this fragment's playback queries.
        val state = PlayerState(playerControls)
        playbackState = state
        val presenter = PlayerControlsPresenter(playerControls, state)
        // controls is the field that pause, play and the playback callbacks drive.
        controls = presenter
        playerControls.setPlayerControlsViewModel(presenter)
        playerControls.setInteractionListener(this)
        // The seek bar reports drags, live clicks and tag taps back to this fragment.
        playerControls.seekBarWithTags.progressListener = ProgressChangeListener(this)
        playerControls.seekBarWithTags.liveClickListener = TagSeekListener(this)
        playerControls.seekBarWithTags.tagInteractionListener = this
        // Local files become sources once their access is settled (before the modes are counted).
        localFiles = LocalFileAccessController(getToastProvider(), localFilesListener).also { it.load(this, infoContainer) }
        localFiles?.checkLocalFiles(requireContext().contentResolver)
        val ui = infoContainer.ui
        // The switch buttons follow these flags: highlight, HD and pano availability.
        presenter.setMinMaxEnabled(isAvailable(VideoMode.HIGHLIGHT))
        presenter.setPlayModesEnabled(isAvailable(VideoMode.HD))
        presenter.setLiveEnabled(isAvailable(VideoMode.PANORAMIC))
        presenter.setMenuEnabled(ui.showPlayerMenu)
        presenter.setCutClipEnabled(ui.enableClipping)
        presenter.setCutSectionEnabled(ui.enableSection)
        // The min/max and back buttons are allowed only when a listener exists to receive them in
        // onButtonClicked.
        presenter.setMinMaxAllowed(pluginListener != null)
        presenter.setBackAllowed(secondaryListener != null)
        // Any non-portrait orientation starts minimized; onConfigurationChanged keeps this in
        // step.
        presenter.setMinimized(!PlayerUtils.isPortrait(resources))
        presenter.setMode(startMode())
        // The controls start paused; onPlaybackStarted switches them to PLAYING.
        presenter.setPlayState(PlayMode.PAUSED)
        // The live flag set here is also handed to TaggingPresenter below.
        state.isActive = PlayerQualityMapper.isLive(infoContainer)
        presenter.updateLiveIndicator()
        title?.let { playerControls.setControlText(PlayerControls.ControlId.EVENT_NAME, it) }
        // From here the texture callbacks create or update the player.
        syvonexPlayer?.setSurfaceTextureListener(this)
        // SyvonexPlayer2 takes touches only on the panoramic stream (panning, where a tap shows the controls): on
        // the others a tap on the video shows or hides them.
        syvonexPlayer?.setOnClickListener { playerControls.refreshVisibility() }
        val eventId = infoContainer.eventId
        // Tags load only when the UI flag is on, an event id exists and the entity is "Event".
        if (ui.enableShowingTags && eventId != null && infoContainer.entity == "Event") {
            this.presenter = TaggingPresenter(TaggingService(requireContext()), this, eventId, state.isActive).apply {
                // The mode is set before start so the first load uses the start mode's quality.
                videoMode = PlayerQualityMapper.toCoreQuality(startMode())
                start()
            }
        }
    }

    /**
     * Local streams may be read once access is settled, except the missing ones; granted access
     * builds the player.
     */
    private val localFilesListener = object : PlayerStateListener {
        // Enables the readable local sources first, then rebuilds the player through reset.
        override fun onPlay() {
            onStop()
            reset()
        }

        override fun onPause() {
            pause()
        }

        // Enables each mode whose URI is local and not reported missing; remote modes are left as
        // they are.
        override fun onStop() {
            VideoMode.values().filter { PlayerUtils.isLocalUri(streams?.getVideoUri(it)) && it !in missingFiles }
                .forEach { streams?.setSourceEnabled(it, true) }
        }

        override fun onQualityChanged(mediaItem: VideoMode) {
            // A mode reported here stays disabled even after a later onStop.
            missingFiles.add(mediaItem)
            streams?.setSourceEnabled(mediaItem, false)
        }
    }

    /**
     * The activity takes rotations itself (the view stays): the switch, menu and cut controls follow
     * the orientation as at view creation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than portrait counts as minimized.
        controls?.setMinimized(newConfig.orientation != Configuration.ORIENTATION_PORTRAIT)
    }

    override fun onPause() {
        super.onPause()
        // Only a playing player is paused; without one nothing changes.
        if (syvonexProcessor != null && playbackState?.isPlaying() == true) {
            pause()
        }
    }

    override fun onDestroyView() {
        // Polling stops first so no tick reads the player while it is released; handler posts are
        // dropped before the views are unbound.
        provider.stopPolling()
        syvonexProcessor?.release()
        syvonexProcessor = null
        mediaSession?.release()
        clipPolling?.release()
        clipPolling = null
        sectionMarker?.release()
        sectionMarker = null
        presenter?.release()
        presenter = null
        positionLoader?.release()
        positionLoader = null
        mediaSession = null
        mainHandler.removeCallbacksAndMessages(null)
        binder?.release()
        binder = null
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the checker created when local file access was loaded.
        localFiles?.permissionChecker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Created on first use and cached, so all toasts share one provider.
     */
    fun getToastProvider(): ToastProviderImpl =
        toastProvider ?: ToastProviderImpl(activity).also { toastProvider = it }

    /**
     * False when streams is null or the mode has no usable source.
     */
    private fun isAvailable(mode: VideoMode) = streams?.isAvailable(mode) == true

    private fun startMode(): VideoMode {
        val preferred = infoContainer.ui.defaultPlayMode
        // Example: with HD preferred but unavailable and PANORAMIC available, the first available
        // mode in VideoMode order is used; with none available the preferred mode is returned
        // anyway.
        return if (isAvailable(preferred)) preferred
        else VideoMode.values().firstOrNull { isAvailable(it) } ?: preferred
    }

    /**
     * Builds the player on the texture of the SyvonexPlayer view and starts it.
     */
    private fun createPlayer(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
        // Local files wait for their access (localFilesListener builds the player then).
        if (VideoMode.values().none { isAvailable(it) }) return
        // live decides which setSource overload each stream goes through below.
        val live = PlayerQualityMapper.isLive(infoContainer)
        val ds = infoContainer.analyticsDataSource
        // A missing analytics data source leaves its fields null while the InfoContainer fields
        // are still filled.
        val analytics = DefaultAnalyticsDataSource(isLive = live, contentTitle = infoContainer.title,
            tenant = ds?.tenant, entityId = infoContainer.entityId, categoryName = ds?.categoryName,
            eventId = infoContainer.eventId, sportType = infoContainer.sportType.name, userData = ds?.userData,
            clubId = ds?.clubId, clubName = ds?.clubName, teamId = ds?.teamId, teamName = ds?.teamName,
            systemId = ds?.systemId, systemName = ds?.systemName)
        val builder = SyvonexPlayer2.PlayerBuilder(requireContext())
        // streams is non-null here, because the early return above passes only when isAvailable
        // found some mode.
        VideoMode.values().filter { isAvailable(it) }.forEach { mode ->
            val uri = streams!!.getVideoUri(mode)
            // The boolean makes the source active. A live source also names its event and asks
            // for sync to the live timestamp (the player converts it through TimeStampService).
            if (live) {
                builder.setSource(VideoSource(mode, uri, infoContainer.eventId, true, true, null), true, analytics)
            } else {
                builder.setSource(mode, uri, true, analytics)
            }
        }
        builder.surfaceTexture = surfaceTexture
        // Flags collected by setProperties before the player existed are applied here.
        analyticsProperties.forEach { (key, value) -> builder.setFlag(key, value) }
        // startMode is computed again from current availability, matching the mode given to the
        // controls.
        builder.setMode(startMode())
            .setSyvonexPlayer(syvonexPlayer)
            .setPlaybackListener(playbackListener)
        builder.width = width
        builder.height = height
        val player = builder.build()
        // Taps on the player's surface toggle the controls, like the view's click listener.
        player.setClickListener { playerControls.refreshVisibility() }
        syvonexProcessor = player
        // Stays visible until onPlaybackStarted or onError hides it.
        progressBar?.visibility = View.VISIBLE
        player.fetchTimestampOffset()
    }

    private val playbackListener = object : PlaybackListener {
        override fun onPlayerError(player: SimpleExoPlayer) {
        }

        override fun onPlaybackFinished() {
        }

        override fun onError(error: Exception) {
            // View work is posted to the main handler rather than done inside the callback.
            mainHandler.post {
                progressBar?.visibility = View.GONE
                // This fragment is passed as the receiver of the mapped message.
                PlaybackErrorMapper(requireContext()).reportPlaybackError(error, this@PlayerFragmentImpl)
            }
        }

        override fun onPlaybackStarted() {
            mainHandler.post {
                progressBar?.visibility = View.GONE
                // isLoaded backs isPrepared.
                playbackState?.isLoaded = true
                controls?.setEnabled(true)
                controls?.setPlayState(PlayMode.PLAYING)
                sessionRegistry.notifyListeners(PlaybackEvent.PLAYBACK_STARTED)
                // Plugins that could not take the player earlier (AdsPlugin) try again now.
                pluginRegistry.notifyObservers(pluginRegistry.observerList)
                // The timer is created once; a later onPlaybackStarted leaves the running one in
                // place.
                if (provider.timer == null) {
                    provider.timer = Timer().apply { schedule(provider.PollTask(), provider.initialDelay, provider.period) }
                }
            }
        }

        override fun onPlaybackStateChanged(state: Int) {
            // State 4 is ExoPlayer's STATE_ENDED: the controls show paused, listeners hear
            // PLAYBACK_ENDED and the overlay is told of completion.
            if (state == 4) {
                mainHandler.post {
                    controls?.setPlayState(PlayMode.PAUSED)
                    sessionRegistry.notifyListeners(PlaybackEvent.PLAYBACK_ENDED)
                    overlay?.onComplete()
                }
            }
        }
    }

    /**
     * Playback errors, already mapped to a message.
     */
    override fun onResult(s: String) {
        getToastProvider().showToast(s, 1, Toast.LENGTH_LONG)
    }

    // SyvonexPlayer.SurfaceTextureCallback

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        val player = syvonexProcessor
        // The first texture builds the player; a later one is handed to the existing player with
        // its size.
        if (player == null) {
            createPlayer(surfaceTexture, width, height)
        } else {
            player.setTexture(surfaceTexture)
            player.setSurfaceSize(width, height)
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean = true

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        syvonexProcessor?.setSurfaceSize(width, height)
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        syvonexProcessor?.let {
            // On each texture update the offset is read as the duration, and the seek bar and both
            // time labels refresh.
            lastPosition = it.getTimestampOffset()
            // toInt keeps the low 32 bits, so an offset above Int.MAX_VALUE milliseconds wraps.
            playerControls.seekBarWithTags.setMax(lastPosition.toInt())
            playerControls.seekBarWithTags.setProgress(it.getCurrentTimestamp())
            // Timestamps are milliseconds; dividing by 1000 gives seconds, so 83500 ms shows as
            // 01:23.
            playerControls.setControlText(PlayerControls.ControlId.PROGRESS,
                DateUtils.formatElapsedTime(it.getCurrentTimestamp() / 1000L))
            playerControls.setControlText(PlayerControls.ControlId.DURATION, DateUtils.formatElapsedTime(lastPosition / 1000L))
        }
    }

    // PlayerControls.ButtonListener

    override fun onButtonClicked(controlId: PlayerControls.ControlId) {
        val player = syvonexProcessor
        when (controlId) {
            // Toggles on the shared PlayerState, not on the button's look.
            PlayerControls.ControlId.PLAY_PAUSE -> if (playbackState?.isPlaying() == true) pause() else play()
            // Seek steps are in milliseconds: 5 s and 30 s each way.
            PlayerControls.ControlId.FORWARD_5 -> seekBy(5000)
            PlayerControls.ControlId.FORWARD_30 -> seekBy(30000)
            PlayerControls.ControlId.BACKWARD_5 -> seekBy(-5000)
            PlayerControls.ControlId.BACKWARD_30 -> seekBy(-30000)
            PlayerControls.ControlId.HD, PlayerControls.ControlId.PANO, PlayerControls.ControlId.HIGHLIGHT -> {
                val mode = when (controlId) {
                    PlayerControls.ControlId.PANO -> VideoMode.PANORAMIC
                    PlayerControls.ControlId.HIGHLIGHT -> VideoMode.HIGHLIGHT
                    else -> VideoMode.HD
                }
                val eventId = infoContainer.eventId
                // Only a live event switching between two different non-highlight modes needs a
                // converted position; other switches go to switchMode without one.
                if (player != null && isLive && eventId != null && mode != VideoMode.HIGHLIGHT && mode != player.getMode()) {
                    // Live streams start at their own times: the position is converted to the other stream first.
                    val loader = positionLoader ?: PlayerLoader(this, TimeStampService(requireContext())).also { positionLoader = it }
                    // The request carries the current timestamp, the target mode and the mode
                    // being left.
                    loader.requestFrame(player.getCurrentTimestamp().toLong(), mode,
                        EventData2(eventId, true, AnalyticsMapper.toModel(player.getMode())))
                } else {
                    switchMode(mode, null)
                }
            }
            // Portrait asks the host for fullscreen and landscape asks to leave it; without
            // pluginListener nothing happens.
            PlayerControls.ControlId.MIN_MAX -> pluginListener?.onModelChanged(
                if (PlayerUtils.isPortrait(resources)) ScreenMode.MAKE_FULLSCREEN else ScreenMode.EXIT_FULLSCREEN)
            // Without secondaryListener the back button does nothing.
            PlayerControls.ControlId.BACK_BUTTON -> secondaryListener?.onReady()
            PlayerControls.ControlId.MENU -> showMenu()
            // These only show the bars; onCutClipAction and onSectionAction handle their buttons.
            PlayerControls.ControlId.CUT_CLIP -> cutClipPano?.visibility = View.VISIBLE
            PlayerControls.ControlId.CUT_SECTION -> cutSectionPano?.visibility = View.VISIBLE
            else -> {
            }
        }
    }

    override fun onPositionChanged(on: VideoMode, position: Long) {
        // Switches with the converted position, which switchMode jumps to.
        switchMode(on, position)
    }

    private fun switchMode(mode: VideoMode, position: Long?) {
        val player = syvonexProcessor
        // When setMode returns false nothing else happens: no jump, no control update and no
        // event.
        if (player != null && player.setMode(mode)) {
            position?.let { player.jumpToTimestamp(it) }
            controls?.setMode(mode)
            // The mode is named by its label, or by its enum name without one; the last argument
            // is true when its URI is not a network URI.
            applyPlayerEvent(SwitchedPlayerModeEvent(infoContainer, PlayerPropertyUtils.videoModeLabel(mode) ?: mode.name,
                !PlayerUtils.isNetworkUri(streams?.getVideoUri(mode))))
        }
    }

    private fun seekBy(delta: Long) {
        // Example: at 3000 ms BACKWARD_5 gives -2000, clamped to 0; only the lower end is clamped.
        syvonexProcessor?.let { seekTo((it.getCurrentTimestamp() + delta).coerceAtLeast(0)) }
    }

    /**
     * The menu: show or hide tags, motion control (pano) and the video quality of the stream.
     */
    private fun showMenu() {
        val player = syvonexProcessor
        val items = ArrayList<TagRequest>()
        items.add(TagRequest(MenuOption.SHOW_TAGS))
        // Motion control is offered only on the panoramic stream.
        if (player?.getMode() == VideoMode.PANORAMIC) items.add(TagRequest(MenuOption.USE_MOTIONS))
        val formats = player?.getTrackFormats() ?: emptyList()
        // base is the adapter index of the first quality row; radio positions count from it.
        val base = items.size
        if (formats.isNotEmpty()) {
            // The formatLabel(null) row is the adaptive choice, one place before the real formats.
            items.add(TagRequest(MenuOption.VIDEO_QUALITY, PlayerPropertyUtils.formatLabel(null)))
            formats.forEach { items.add(TagRequest(MenuOption.VIDEO_QUALITY, PlayerPropertyUtils.formatLabel(it))) }
        }
        // The selected track is shifted by one to match the rows: track -1 (adaptive) selects row
        // 0, track 2 row 3; with no player row 0 is selected.
        val adapter = CommonOperationsAdapter(items, this,
            CommonOperationsAdapter.RadioSelection(base, player?.player?.getSelectedTrack()?.plus(1) ?: 0),
            CommonOperationsAdapter.ToggleState(player?.isMotionDetectionEnabled() == true),
            CommonOperationsAdapter.ToggleState(tagsVisible))
        // A new layout manager and listener are set on each opening, so the menu reflects the
        // current mode and formats.
        operationsView.findViewById<RecyclerView>(R.id.controls_list)?.layoutManager = LinearLayoutManager(context)
        operationsView.interactionListener = object : OperationsView.InteractionListener {
            override fun setHasItems(hasItems: Boolean) {
            }

            // Fade in and fade out, 150 ms each.
            override val animations: Pair<out Animation, out Animation>? =
                Pair(AlphaAnimation(0f, 1f).apply { duration = 150 }, AlphaAnimation(1f, 0f).apply { duration = 150 })

            override val adapter: RecyclerView.Adapter<*>? = adapter
        }
        operationsView.visibility = View.VISIBLE
    }

    /**
     * Starts true and feeds the menu's show-tags toggle; onShowTagsChanged keeps it in step with
     * the seek bar.
     */
    private var tagsVisible = true

    // CommonOperationsAdapter.OperationListener

    override fun onShowTagsChanged(checked: Boolean) {
        tagsVisible = checked
        playerControls.seekBarWithTags.setTagsVisible(checked)
    }

    override fun onMotionsChanged(checked: Boolean) {
        syvonexProcessor?.setMotionEnabled(checked)
    }

    /**
     * position is counted from the first quality row, which is "Auto" (-1: adaptive).
     */
    override fun onRadioSelected(position: Int) {
        // Example: row 0 selects track -1, row 2 selects track 1.
        syvonexProcessor?.setSelectedTrack(position - 1)
    }

    // TaggingListener: the event's tags go on the timeline, each as a badge with its icon.

    override fun onTagFilterReset(tags: TagList?) {
        // onTagFilterChanged only adds badges, so without this clear a reset would keep the old
        // ones.
        playerControls.seekBarWithTags.clearTags()
        onTagFilterChanged(tags)
    }

    override fun onTagFilterChanged(selected: TagList?) {
        val seekBar = playerControls.seekBarWithTags
        selected?.tags?.forEach { tag -> addTag(seekBar, tag) }
        // One layout request after all badges are added.
        seekBar.requestLayout()
    }

    private fun addTag(seekBar: SeekBarWithTags, tag: Tag) {
        val context = requireContext()
        // The seek bar is the badge's click and long-click listener and gets the view, whose tag
        // is this item.
        val item = TagItem2(tag).apply { actionType = ActionTypeFactory.findActionType(context, tag.type) }
        val badge = ImageView(context).apply {
            this.tag = item
            // An unknown type's action has no icon (0): its badge stays without an image.
            if (item.actionType.iconRes != 0) setImageDrawable(DrawableCache.getDrawable(context, item.actionType.iconRes))
            setOnClickListener(seekBar)
            setOnLongClickListener(seekBar)
        }
        seekBar.tagsLayout?.addView(badge, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The item is also recorded in allTags next to its badge view.
        seekBar.allTags.add(item)
    }

    override fun onTagSelected(tag: Tag?) {
        // A single selected tag is added on top of the existing badges.
        tag?.let { addTag(playerControls.seekBarWithTags, it) }
    }

    override fun onTagAction(action: TagItem2) {
    }

    override fun onTagDataChanged(data: TagData?) {
    }

    // SeekBarWithTags.TagInteractionListener: a tag seeks to its time.

    override fun onTagClick(tag: TagItem2) {
        // A tag without a time does not seek.
        tag.tag.time?.let { seekTo(it) }
    }

    override fun onTagLongClick(tag: TagItem2, tagBadge: View) {
    }

    // The cut clip and cut section bars (bound by PlayerViewBinder).

    fun onCutClipAction(view: View) {
        when (view.id) {
            R.id.cut_close -> cutClipPano?.visibility = View.GONE
            R.id.start_stop_recording -> {
                // The new state is the opposite of the current selection; a null button counts as
                // unselected, so it starts recording.
                val recording = startStopRecording?.isSelected != true
                startStopRecording?.isSelected = recording
                // The toast shows before the player check, so it appears even without a player.
                getToastProvider().showToast(getString(if (recording) R.string.syvonex_player_message_start_recording
                else R.string.syvonex_player_message_stop_recording), 1, Toast.LENGTH_SHORT)
                // ClippingPresenter records: setQuality starts, isPlaying (stopRecording) cuts the clip; a clip
                // shorter than its minimum is refused and the recording goes on.
                val player = syvonexProcessor ?: return
                // Stopping asks mediaSession directly: with no session yet the answer is null, not
                // false, and the button stays unselected.
                if (recording) clipping(player).setQuality(player.getMode())
                else if (mediaSession?.isPlaying() == false) startStopRecording?.isSelected = true
            }
        }
    }

    private var clipPolling: ClipPresenter? = null

    /** The clip recorder and the poller of the clips it makes, built on the first recording. */
    private fun clipping(player: SyvonexPlayer2): PlayerController {
        // The recorder and its poller are built together on the first call; later calls reuse
        // them.
        val session = mediaSession ?: PlayerControllerFactory.create(requireContext(),
            SourceData(infoContainer.eventId, null, PlayerQualityMapper.toCoreQuality(player.getMode())),
            player, recordingViews, clipEvents, controls).also {
            mediaSession = it
            clipPolling = ClipPollingPresenter(requireContext(), clipEvents, mainHandler)
        }
        // The listener is set on every call, so a player rebuilt by reset is picked up.
        session.setListener(player)
        return session
    }

    /** A requested clip is followed until it is made; the listener hears of both (EventActivity shows it then). */
    private val clipEvents = object : ClipEventListener, ClipPollingListener {
        override fun onClipEvent(clip: EventClip) {
            gestureListener?.onClipOpened(clip)
            // The clip's title is passed as the pending id; a null title throws.
            clipPolling?.addPendingClip(clip.title!!)
        }

        override fun onFailure(failure: Failure) {
            gestureListener?.onFailure(failure)
        }

        override fun onClipUpdated(clip: EventClip) {
            // A finished clip is reported to gestureListener as closed.
            gestureListener?.onClipClosed(clip)
        }

        override fun onPollingFinished() {
        }
    }

    /** The recording's time left shows on the countdown; at the time limit the recording has stopped. */
    private val recordingViews = object : com.syvonex.playerui.PlaybackListener {
        override fun onStart() {}
        override fun onTitleChanged(title: String) {}
        override fun onSeek(position: Int) {}
        override fun onPause() {}
        override fun onError(s: String) {
            // Errors replace the live label's text.
            liveLabel?.text = s
        }
        override fun onVolume(volume: Int) {}
        override fun onStop() {
            // Unselects the record button so the next tap starts a new recording.
            startStopRecording?.isSelected = false
        }
        override fun onQualityChanged(newState: Int) {}
        override fun onBufferingChanged(buffer: Int) {
            // buffer is used directly as a View visibility value.
            liveLabel?.visibility = buffer
        }
        override fun onProgress(progress: Int) {}
    }

    fun onSectionAction(view: View) {
        when (view.id) {
            R.id.cut_section_close -> cutSectionPano?.visibility = View.GONE
            R.id.mark_start_end -> {
                // A null button counts as unselected, so the first tap starts marking.
                val marking = fullscreenButton?.isSelected != true
                fullscreenButton?.isSelected = marking
                getToastProvider().showToast(getString(if (marking) R.string.syvonex_player_message_mark_start
                else R.string.syvonex_player_message_mark_end), 1, Toast.LENGTH_SHORT)
                // SectionPresenter marks: stop shows the bar, seekTo marks the start, seekRelative the end and asks
                // for the section's name; an end at the start is refused and the marking goes on.
                val time = syvonexProcessor?.getCurrentTimestamp()?.toLong() ?: return
                // Only reached with a player, since the time lookup returns early without one; the
                // marker is built with the current mode's quality and reused afterwards.
                val marker = sectionMarker ?: PlayerFactory.createPlayer(requireContext(), sectionViews, sectionBar, controls,
                    infoContainer.eventId, isLive, PlayerQualityMapper.toCoreQuality(syvonexProcessor?.getMode()))
                    .also { sectionMarker = it }
                if (marking) {
                    marker.stop()
                    marker.seekTo(time)
                } else {
                    marker.seekRelative(time)
                    // The button is re-synced from marker.isPlaying(), overriding the toggle
                    // above.
                    fullscreenButton?.isSelected = marker.isPlaying()
                }
            }
        }
    }

    /**
     * Released and cleared in onDestroyView, like the clip controllers.
     */
    private var sectionMarker: PlaybackController? = null

    private val sectionViews = object : PlayerControlsViewModel {
        override fun showMessage(message: String) {
            getToastProvider().showToast(message, 1, Toast.LENGTH_SHORT)
        }

        override fun requestSectionName(onName: (String) -> Unit, onCancel: () -> Unit) {
            // The EditText is the dialog's only content; dismissing with back calls neither
            // callback.
            val name = EditText(requireContext())
            AlertDialog.Builder(requireContext()).setTitle(R.string.syvonex_player_cut_section).setView(name)
                .setPositiveButton(android.R.string.ok) { _, _ -> onName(name.text.toString()) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
                .show()
        }

        override fun onSectionCreated(section: Section) {
        }
    }

    /** The cut-section bar: hidden once a section is marked, its label tells the next step. */
    private val sectionBar = object : PlayerCallbacks2 {
        override fun setMarkingVisibility(visibility: Int) {
            // Visibility goes straight to the cut-section bar.
            cutSectionPano?.visibility = visibility
        }

        override fun resetMarkingView() {}
        override fun showPrepareView() {}
        override fun showMarkingProgress() {}
        override fun showMessage(message: String) {
            // Messages replace the title text.
            titleText?.text = message
        }
    }

    fun resumeOrPlay() {
        // Just play(); with no player it does nothing.
        play()
    }

    fun applyPlayerEvent(event: MixpanelEvent) {
        val mixpanel = MixpanelAPI.getInstance(requireContext(), "YOUR_MIXPANEL_TOKEN")
        // Each event is tracked with a new property builder.
        MixpanelEvent.track(event, mixpanel, MixpanelPropertyBuilder(CrashingLogger()))
    }

    // VideoPlayer

    override val duration: Long?
        get() = syvonexProcessor?.getTimestampOffset()

    /**
     * Current timestamp in milliseconds, null without a player.
     */
    override val position: Long?
        get() = syvonexProcessor?.getCurrentTimestamp()?.toLong()

    override val isPlaying: Boolean
        get() = playbackState?.isPlaying() == true

    override val isPrepared: Boolean
        get() = playbackState?.isLoaded == true

    /**
     * Computed from InfoContainer on each read, so it holds before the player exists.
     */
    override val isLive: Boolean
        get() = PlayerQualityMapper.isLive(infoContainer)

    override fun pause() {
        // The controls show PAUSED even when there is no player.
        syvonexProcessor?.pause()
        controls?.setPlayState(PlayMode.PAUSED)
    }

    override fun play() {
        // Unlike pause, play leaves the controls alone when there is no player.
        syvonexProcessor?.let {
            it.resume()
            controls?.setPlayState(PlayMode.PLAYING)
        }
    }

    override fun seekTo(time: Long): Boolean {
        // seekPosition changes only when the jump succeeds; a missing player counts as failure.
        val done = syvonexProcessor?.jumpToTimestamp(time) == true
        if (done) seekPosition = time.toInt()
        return done
    }

    // PlayerContract

    // While a clip is recorded, EventActivity keeps finished clips queued (tryPlayNextClip).
    override fun isEnabled(): Boolean = mediaSession?.isSaving() == true

    /**
     * Drops the player; a new one is built on the texture of the view.
     */
    override fun reset() {
        // The old player is released before a new one is built; with no available texture, the
        // next onSurfaceTextureAvailable builds it.
        syvonexProcessor?.release()
        syvonexProcessor = null
        controls?.setPlayState(PlayMode.PAUSED)
        syvonexPlayer?.let { view ->
            if (view.textureView.isAvailable) createPlayer(view.surfaceTexture, view.width, view.height)
        }
    }

    override fun setProperties(properties: Map<String, String>) {
        // Kept for a player built later.
        analyticsProperties.putAll(properties)
        // Also applied to a running player's analyticsFlags.
        properties.forEach { (key, value) -> syvonexProcessor?.analyticsFlags?.put(key, value) }
    }

    override fun setTitle(title: String?) {
        this.title = title
        // Before the view exists the title is only stored; onViewCreated shows it.
        if (view != null && title != null) {
            playerControls.setControlText(PlayerControls.ControlId.EVENT_NAME, title)
        }
    }

    // PlayerHolder: the ad overlay goes over the player, or away with null.

    override fun attach(container: ViewGroup?, item: Destroyable) {
        // The previous overlay is removed first, so only one is attached at a time.
        adContainer?.let { controlsLayout?.removeView(it) }
        adContainer = container
        container?.let {
            // The overlay fills the controls layout.
            controlsLayout?.addView(it, RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    companion object {
        private const val ARG_INFO = "info_container"

        /**
         * Sets ARG_INFO, which onCreate requires.
         */
        fun getNew(infoContainer: InfoContainer): PlayerFragmentImpl = PlayerFragmentImpl().apply {
            arguments = Bundle().apply { putParcelable(ARG_INFO, infoContainer) }
        }
    }
}
