/*
 * Shows one finished clip in a dialog, plays it, and lets the user rename or delete it. A
 * SyvonexPlayer2 is built once the player view's surface exists. It is then driven through start,
 * pause, resume and stop by control taps, surface, lifecycle, keyboard and phone-call callbacks,
 * which all share the isPlaying and isStopped flags and an EditClipPlayerState that the presenter
 * also holds. Back presses are held until the player has started or failed. Closing then saves the
 * typed name through ClippingService, reports to the EditClipListener, and returns to the
 * orientation the dialog was opened in.
 */
package tv.syvonex.coaching.ui.event.editclipdialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.facebook.CallbackManager
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.syvonex.clipping.model.ClippingStatus
import com.syvonex.clipping.model.EventClip
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.player.sdk.SyvonexPlayer
import com.syvonex.player.sdk.SyvonexPlayer2
import com.syvonex.player.sdk.PlaybackListener
import com.syvonex.player.sdk.VideoMode
import com.syvonex.player.sdk.exception.DroppedFramesException
import com.syvonex.playerui.PlayerFragment

import java.util.Date
import java.util.concurrent.TimeUnit

import app.clipping.ClippingService

import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.analytics.ClipType
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.clip.EditClipOkClicked
import tv.syvonex.coaching.core.analytics.clip.EditClipScreenPresented
import tv.syvonex.coaching.core.ui.BaseView
import tv.syvonex.coaching.core.ui.permission.PermissionListener
import tv.syvonex.coaching.core.permission.RuntimePermissionHandler
import tv.syvonex.coaching.core.async.sources.StreamSource
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.core.util.CallStateListener
import tv.syvonex.coaching.core.util.SingleClickTracker
import tv.syvonex.coaching.core.util.ValidationUtils
import tv.syvonex.coaching.update.MediaErrorProcessor
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText
import tv.syvonex.coaching.ui.event.EventActivity
import tv.syvonex.coaching.ui.event.ImmersiveModeController
import tv.syvonex.coaching.ui.event.LayoutParamsFactory
import tv.syvonex.coaching.ui.event.SoftKeyboardHelper
import tv.syvonex.coaching.ui.event.editclipdialog.EditClipControls.ViewType
import tv.syvonex.coaching.ui.event.player.PlayerCloseReason
import tv.syvonex.coaching.ui.event.player.PlayerState
import tv.syvonex.coaching.util.AppLogger

/**
 * Serves as its own listener for control-state, surface-texture, soft-keyboard and permission
 * callbacks, so all of those arrive at the methods below. Callers create it with newInstance and
 * set an EditClipListener, because control taps are dropped while none is set.
 */
class EditClipDialogFragment : DialogFragment(),
    BaseView,
    EditClipControls.PlayerControlsStateListener,
    SyvonexPlayer.SurfaceTextureCallback,
    SoftKeyboardHelper.SoftKeyboardCallback,
    PermissionListener {

    /**
     * Null before onCreateView and after onDestroyView; most methods reach it with !!, so they
     * must run only while the view exists.
     */
    private var editClipControls: EditClipControls? = null
    /**
     * Set in onCreateView, bound to the name input there, and released in onDestroyView.
     */
    private lateinit var softKeyBoardTracker: SoftKeyboardHelper
    /**
     * Comes from the same getAppPreferences source as debugSettings; read here only for the
     * PREFS_FACEBOOK_SHARE flag.
     */
    private val featureFlags by lazy { commonFactory.getAppPreferences() }
    /**
     * Takes the looper of the thread that constructs the fragment; runs the progressUpdater loop.
     */
    private val mainHandler = Handler()
    /**
     * Attached to a view in attachPlayerFragment; forces orientation and switches immersive mode
     * for this dialog.
     */
    private val orientationTracker = ImmersiveModeController(false)
    /**
     * Receives onResume, onDestroy and onClipChanged; while it is null, every control tap is
     * dropped.
     */
    private var clipEventListener: EditClipListener? = null
    /**
     * Assigned in onCreate only for a CREATED clip with a stream url; later reads assume that path
     * ran.
     */
    private lateinit var eventClip: EventClip

    /**
     * Resolved from the application on first use; the other lazy collaborators below are obtained
     * through it.
     */
    private val commonFactory by lazy { SyvonexApplication.getInstance().activityTracker }
    /**
     * This is not lazy, so commonFactory, and with it SyvonexApplication, is resolved when the
     * fragment is constructed.
     */
    private val toastProvider = commonFactory.getToastPresenter()
    /**
     * Read in onError to choose between a full stack-trace dialog and MediaErrorProcessor.
     */
    private val debugSettings by lazy { commonFactory.getAppPreferences() }
    private val errorReporter by lazy { commonFactory.getErrorReporter() }
    /**
     * Built on first use with context!!, so it must not be touched first while detached; its
     * request code is 1.
     */
    private val permissionManager: RuntimePermissionHandler by lazy {
        RuntimePermissionHandler(context!!, this, "android.permission.WRITE_EXTERNAL_STORAGE", 1)
    }

    /**
     * Created in onCreateView and destroyed in onDestroyView; while it is null, saves and deletes
     * report the clip as changed at once.
     */
    private var clipService: ClippingService? = null
    /**
     * Gates toggleFullscreen, so taps the tracker rejects do nothing.
     */
    private val clickThrottle = SingleClickTracker(500)
    private var alertDialog: AlertDialog? = null
    /**
     * The active player; null until createPlayer succeeds, and null again after setPlayerState
     * releases it for any reason other than FINISHED.
     */
    private var syvonexProcessor: SyvonexPlayer2? = null
    /**
     * True while playback runs; pause() pauses the processor only when this is set, which
     * restorePlayerState relies on.
     */
    private var isPlaying = false
    /**
     * Set when PLAY_PAUSE is tapped with the keyboard open; the CLOSE_EDIT_SCREEN branch then
     * starts playback and clears it.
     */
    private var resumeAfterKeyboard = false
    /**
     * Clip length reported by the processor; it stays 0 until onPlaybackStarted, and while it is 0
     * the progress text shows elapsed time instead of remaining time.
     */
    private var durationMillis: Long = 0
    /**
     * Set by setPlayerState and cleared when playback starts again; while it is set, the next
     * startPlaying builds a new player.
     */
    private var isStopped = false
    /**
     * Shared with EditClipPresenter and the controls; replaced in onCreateView and saved in
     * onSaveInstanceState.
     */
    private var playerState: EditClipPlayerState? = null
    /**
     * The single pending progress loop; replaced by startProgressUpdates and cancelled by
     * setPlayerState.
     */
    private var progressUpdater: Runnable? = null
    /**
     * Becomes true once the player has started or failed; until then onBackPressed only records
     * the attempt in backPressAttempted.
     */
    private var dismissRequested = false
    private var backPressAttempted = false
    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; startPlaying does
     * nothing while it is false.
     */
    private var surfaceAvailable = false
    /**
     * True until onStart, and true again after onStop or surface loss; while it is set,
     * onSurfaceTextureSizeChanged skips the position restore.
     */
    private var isInBackground = true
    /**
     * Position in milliseconds saved on stop and on surface loss; -1 means nothing has been saved.
     */
    private var savedPosition = -1
    /**
     * Orientation when the dialog first opened, kept across recreation; closeDialog returns to it.
     */
    private var savedOrientation: Int? = null
    /**
     * Records whether playback ran when a call rang, so a missed or finished call can resume it.
     */
    private var playingBeforeCall = false
    private var playerViewModel: EditClipPresenter? = null
    private var errorDialog: AlertDialog? = null
    /**
     * Created only when PREFS_FACEBOOK_SHARE is on; onActivityResult forwards results to it.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Clip url at open time; compared with the final name on back to report whether the clip was
     * renamed.
     */
    private lateinit var originName: String
    /**
     * Registered in onStart and removed in onStop, so calls affect playback only while the
     * fragment is started.
     */
    private var phoneStateListener: CallStateListener? = null

    /**
     * Handles every tap from EditClipControls. onHidden and onBackPressed also call it with a null
     * owner, to reuse the CLOSE_EDIT_SCREEN and BACK_BUTTON paths.
     */
    private val controlsInteractionListener: EditClipControls.InteractionListener = object : EditClipControls.InteractionListener {
        override fun onControlClicked(owner: View?, viewType: ViewType) {
            // Nothing happens while no EditClipListener is set, and that includes back and delete.
            val listener = getClipEventListener() ?: return
            Log.d(TAG, "viewType = $viewType")
            when (viewType) {
                // With the keyboard open the tap only hides the keyboard; onHidden then runs
                // CLOSE_EDIT_SCREEN, which starts playback because resumeAfterKeyboard is set.
                ViewType.PLAY_PAUSE -> if (softKeyBoardTracker.isKeyboardShown()) {
                    resumeAfterKeyboard = true
                    AndroidUtils.hideKeyboardForView(editClipControls)
                } else {
                    togglePlayPause()
                }
                ViewType.MIN_MAX -> {
                    toggleFullscreen()
                    // Playback is paused after the orientation request.
                    pauseIfPlaying()
                }
                ViewType.DELETE_BUTTON -> {
                    pauseIfPlaying()
                    // Dismisses any alert still open, so only one confirmation shows at a time.
                    alertDialog?.takeIf {
                        it.isShowing
                    }?.dismiss()
                    context?.let {
                        AlertDialog.Builder(it, R.style.AlertDialog).let { builder ->
                            builder.setTitle(R.string.feed_event_pop_up_menu_delete)
                            builder.setMessage(R.string.remove_clip_message)
                            // Deleting also closes this dialog; the listener learns the outcome
                            // through onClipChanged.
                            builder.setPositiveButton(R.string.ok_text) { _, _ ->
                                deleteClip(eventClip, listener)
                                closeDialog()
                            }
                            builder.setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                                dialog.dismiss()
                            }
                            alertDialog = builder.show()
                        }
                    }
                }
                ViewType.BACK_BUTTON -> {
                    closeDialog()
                    // the typed name is used only when the click came from a view
                    val name: String = if (owner != null &&
                        editClipControls?.findViewById<CustomEditText>(R.id.name_input)?.text?.toString() != null) {
                        // The typed text is used as it stands, without the trim that
                        // CLOSE_EDIT_SCREEN applies.
                        editClipControls?.findViewById<CustomEditText>(R.id.name_input)?.text?.toString()!!
                    } else {
                        // A null owner comes from onBackPressed, which ignores the typed text.
                        // onCreate accepts only clips whose name (url) is non-null, so this
                        // assertion holds there.
                        eventClip.url!!
                    }

                    val clip = eventClip
                    editClipControls?.setControlText(ViewType.EVENT_NAME, name)
                    // Sends a rename request; when the name equals the clip url, nothing is sent
                    // and the listener is told at once.
                    saveClipWithName(clip, name, listener)

                    // saveClipWithName does not replace eventClip, so this is the same clip as
                    // above.
                    val savedClip = eventClip
                    // The second argument flags a rename: with originName "Drill" and name "Drill
                    // 2" it is true, and with "Drill" again it is false.
                    val editClipOkClicked = EditClipOkClicked(
                        name,
                        originName != name,
                        savedClip.duration.toInt(),
                        ClipType.CLIP.value,
                        savedClip.eventId.orEmpty()
                    )

                    val mixpanel = commonFactory.getMixpanel()
                    editClipOkClicked.sendToMixpanel(mixpanel, MixpanelPropertyBuilder(errorReporter))
                }
                ViewType.CLOSE_EDIT_SCREEN -> {
                    // Resumes only when playback was waiting on the keyboard and is not already
                    // running; otherwise the flag stays set.
                    if (resumeAfterKeyboard and !isPlaying) {
                        togglePlayPause()
                        resumeAfterKeyboard = false
                    }
                    val name: String? = editClipControls
                        ?.findViewById<CustomEditText>(R.id.name_input)
                        ?.text?.toString()?.trim()

                    // A name that is empty after trimming is put back to the clip url in the
                    // field; nothing is saved here.
                    if (!ValidationUtils.isNonEmpty(name)) {
                        editClipControls?.setControlText(ViewType.EVENT_NAME, eventClip.url!!)
                    }
                }
                else -> {
                    Log.e(TAG, "Undefined EditClipControls.ViewType = $viewType")
                    // Unknown types throw outside release builds and are only logged in release
                    // builds.
                    if (AndroidUtils.isNotReleaseBuild(SyvonexApplication.getInstance().clientId)) {
                        throw IllegalStateException("Undefined EditClipControls.ViewType = $viewType")
                    }
                }
            }
        }
    }

    /**
     * Reacts to player events; onError and onPlaybackStarted both end by replaying a pending back
     * press.
     */
    private val playerListener = object : PlaybackListener {
        override fun onError(e: Exception?) {
            // Controls are enabled again on every error, including the ones ignored below.
            playerViewModel?.setPlayerEnabled(true)
            // Dropped frames are ignored: the player keeps running and no state changes.
            if (e is DroppedFramesException) {
                return
            }
            // An error caused by decoder initialization shows no message, but it still stops the
            // player below.
            if (e != null && e.cause !is MediaCodecRenderer.DecoderInitializationException && isAdded) {
                if (debugSettings.isFullMessage()) {
                    val errorMsg = e.stackTraceToString()
                    AlertDialog.Builder(requireActivity()).let {
                        it.setTitle(R.string.error_title)
                        it.setMessage(errorMsg)
                        it.setPositiveButton("OK", null)
                        errorDialog = it.show()
                    }
                } else {
                    val localizedMessageProvider = commonFactory.getStringResolver()
                    // Without the full-message flag, the error goes to MediaErrorProcessor with
                    // this fragment as its view.
                    MediaErrorProcessor(localizedMessageProvider, debugSettings)
                        .handleError(e, this@EditClipDialogFragment, TAG, false)
                }
            }
            if (isAdded) {
                // Stopping and the back-press replay run on the UI thread; ERROR releases the
                // player.
                requireActivity().runOnUiThread {
                    setPlayerState(PlayerCloseReason.ERROR)
                    handlePendingBackPress()
                }
            }
        }

        override fun onPlayerError(error: SimpleExoPlayer?) {
            Log.d(TAG, "onPlayerError: ")
        }

        override fun onPlaybackStarted() {
            Log.d(TAG, "onPlayer Ready")
            // A back press made while the player was loading is replayed now, and startup stops
            // here.
            if (handlePendingBackPress()) {
                return
            }
            if (!isAdded) {
                Log.d(TAG, "onPlayer Ready. Fragment is not attached to Activity. Exiting..")
                return
            }

            if (syvonexProcessor != null) {
                // The duration is read only once the player is ready; before this, durationMillis
                // stays 0.
                durationMillis = syvonexProcessor!!.getDuration().toLong()
                if (playerState != null) {
                    // Applies a position or paused state that was left from before the player was
                    // rebuilt.
                    restorePlayerState()
                }
                startProgressUpdates()
            }
        }

        override fun onPlaybackStateChanged(state: Int) {
            // 4: playback reached the end
            if (state == 4 && isAdded) {
                playerViewModel?.onPlaybackStateChanged(PlayerState.UNDEFINED)
                // At the end the player is kept (FINISHED), rewound to 0 and redrawn through
                // refreshFrame, so the first frame shows and then pauses.
                setPlayerState(PlayerCloseReason.FINISHED)
                syvonexProcessor!!.jumpToTimestamp(0L)
                refreshFrame()
                // Resets the shared state, so a later restore does not jump back to the end
                // position.
                playerState?.also {
                    it.needProgressRestore = false
                    it.playbackState = PlayerState.UNDEFINED
                    it.currentPosition = 0L
                    playerViewModel!!.setPlayerEnabled(true)
                    editClipControls!!.animateControlsVisibility(0, true)
                }
            }
            Log.d(TAG, "State changed:$state")
        }

        override fun onPlaybackFinished() {}
    }

    override fun onStart() {
        super.onStart()
        // listen to phone calls to pause and resume playback
        val listener = createCallStateListener()
        registerPhoneStateListener(requireActivity(), PhoneStateListener.LISTEN_CALL_STATE, listener)
        phoneStateListener = listener

        isInBackground = false

        // Runs only when returning with a live surface and player; a fresh start is driven by
        // onSurfaceTextureAvailable instead.
        if (surfaceAvailable && syvonexProcessor != null) {
            val controls = editClipControls!!
            if (controls.findViewById<SyvonexPlayer>(R.id.player) != null) {
                // Read before restartPlayback, which reports PLAYING and then PAUSED to the
                // presenter that shares this state.
                val wasPaused = playerState!!.isPaused

                // Loads the player and leaves it paused; the saved position and the paused flag
                // are then put back.
                restartPlayback()

                if (savedPosition != -1) {
                    syvonexProcessor?.jumpToTimestamp(savedPosition.toLong())
                }

                if (wasPaused) {
                    playerState!!.playbackState = PlayerState.PAUSED
                }
                restorePlayerState()
            }
        }

        val activity = requireActivity()
        val resources = activity.resources
        // Lets the immersive controller match the current orientation on each start.
        orientationTracker.onOrientationChanged(resources.configuration.orientation)
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        isInBackground = true

        // The position is saved before pausing, so onStart can seek back to it.
        if (surfaceAvailable) {
            syvonexProcessor?.let {
                savedPosition = it.getCurrentPosition()
            }
            if (isPlaying) {
                pause()
            }
        }

        if (activity != null) {
            // unregister phone calls
            phoneStateListener?.also {
                // LISTEN_NONE removes the listener that onStart registered.
                registerPhoneStateListener(requireActivity(), PhoneStateListener.LISTEN_NONE, it)
                phoneStateListener = null
            }
        }

        super.onStop()
    }

    /**
     * Builds the controls, keyboard helper, player sizing and orientation tracking, then wires the
     * shared player state, the presenter and the listeners. With no activity it reports the
     * problem, closes the dialog and returns null.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity: Activity? = activity
        val view: View?
        if (activity != null) {
            view = inflater.inflate(R.layout.edit_clip_dialog_fragment, container, false)
            // The root layout is itself the EditClipControls view used by every method below.
            editClipControls = view.findViewById(R.id.root_constraint_layout)
            softKeyBoardTracker = SoftKeyboardHelper(activity, editClipControls!!, this@EditClipDialogFragment)

            editClipControls!!.findViewById<CustomEditText>(R.id.name_input)!!.also {
                softKeyBoardTracker.bindView(it)
            }

            if (featureFlags.getBoolean(PREFS_FACEBOOK_SHARE, false)) {
                callbackManager = CallbackManager.Factory.create()
            }

            val wrapper = editClipControls!!.findViewById<LinearLayout>(R.id.player_wrapper)!!
            // Sizes the player area for the current configuration; updateLayoutOrientation repeats
            // this on rotation.
            wrapper.layoutParams = LayoutParamsFactory.constraintParams(activity, activity.resources.configuration)
            attachPlayerFragment()
        } else {
            errorReporter.onException(IllegalStateException("Can't create view DialogFragment; activity == null"))
            closeDialog()
            view = null
        }

        editClipControls?.let {
            // The presenter and the controls share this state object; it replaces any state read
            // from the bundle in onCreate.
            val state = EditClipPlayerState(it)
            playerState = state
            val presenter = EditClipPresenter(it, state)
            playerViewModel = presenter
            it.playerControlsViewModel = presenter
            it.interactionListener = controlsInteractionListener
            it.playerControlsStateListener = this
        }
        setupPlayerControls()
        context?.also {
            // The service is created again with each view and destroyed in onDestroyView.
            clipService = ClippingService(it)
        }
        return view
    }

    /**
     * Wires taps on the player view and fills an empty name field with the clip url; it runs after
     * the presenter exists because it calls setPlayerEnabled.
     */
    private fun setupPlayerControls() {
        val controls = editClipControls!!
        val player = controls.findViewById<SyvonexPlayer>(R.id.player)!!
        player.setSurfaceTextureListener(this)
        // A tap here only pauses; resuming goes through the play control.
        controls.findViewById<SyvonexPlayer>(R.id.player)!!.setOnClickListener {
            Log.d(TAG, "onClick")
            if (isPlaying) {
                editClipControls?.hideNameEditor()
                togglePlayPause()
            }
        }

        val nameInput = controls.findViewById<CustomEditText>(R.id.name_input)!!
        // Text already in the field is kept.
        if (ValidationUtils.isEmpty(nameInput.text.toString())) {
            val clipTitle = eventClip.url
            clipTitle?.let {
                controls.setControlText(ViewType.EVENT_NAME, it)
            }
        }

        playerViewModel!!.setPlayerEnabled(true)
    }

    override fun onResume() {
        super.onResume()

        // Turns off immersive mode and shows the controls each time the dialog returns to the
        // foreground.
        clipEventListener?.onResume()
        orientationTracker.setImmersiveMode(false)
        editClipControls!!.showControls()
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused on leaving the foreground, and nothing here resumes it later.
        if (isPlaying) {
            togglePlayPause()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, editClipControls and syvonexProcessor are null, so a later view creation
        // builds new ones.
        editClipControls?.let {
            it.releaseResources()
            editClipControls = null
        }
        syvonexProcessor?.let {
            it.release()
            syvonexProcessor = null
        }
        alertDialog?.let {
            it.takeIf { it.isShowing }?.dismiss()
        }
        alertDialog = null
        softKeyBoardTracker.release()
        clipService?.destroy()
        clipService = null
        clipEventListener?.onDestroy()
        clipEventListener = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Redoes the layout and redraws the current frame after a configuration change.
        activity?.also {
            updateLayoutOrientation(it)
        }
    }

    override fun onShowPermissionRationale() {
    }

    override fun request(permissions: Array<String>, code: Int) {
        // Forwards the handler's request through the fragment, so the results come back to
        // onRequestPermissionsResult.
        requestPermissions(permissions, code)
    }

    override fun showError(msg: String) {
        // BaseView hook, also used by the clip request callbacks, that shows the message as a
        // toast.
        toastProvider.showTextWithMargin(msg, 1, 0, 0.18f)
    }

    /**
     * Creates the player when there is none or it was stopped, updates the layout, resumes, seeks
     * to a stored position and sets the playing flags. If no player results, it reports the
     * problem, sets ERROR, shows a toast and finishes the host activity.
     */
    private fun startPlaying() {
        if (!surfaceAvailable) {
            Log.w(TAG, "Surface is not yet available. Exiting...")
            return
        }
        if (syvonexProcessor == null || isStopped) {
            createPlayer()
        }

        activity?.also {
            updateLayoutOrientation(it)
        }
        playerViewModel!!.onPlaybackStateChanged(PlayerState.PLAYING)
        Log.d(TAG, "startPlaying. start processor.")
        syvonexProcessor?.also {
            it.resume()
            playerState?.also { state ->
                if (state.isPlaying) {
                    // A failed seek with a real position (not -1) is kept for restorePlayerState
                    // to retry.
                    if (!syvonexProcessor!!.jumpToTimestamp(state.currentPosition)) {
                        if (state.currentPosition != -1L) {
                            state.needProgressRestore = true
                        }
                    }
                }
            }
            isPlaying = true
            isStopped = false
            playerViewModel?.setPlayMode(syvonexProcessor!!.getMode())
        } ?: run {
            Log.e(TAG, "Can't start syvonexProcessor. syvonexProcessor == null")
            errorReporter.onException(IllegalStateException("Can't start syvonexProcessor. syvonexProcessor == null$eventClip"))
            setPlayerState(PlayerCloseReason.ERROR)
            val activity = activity
            toastProvider.cancelToast()
            toastProvider.makeToast(R.string.error_create_player, 1, 1, 0.18f)?.show()
            activity?.finish()
        }
    }

    /**
     * Builds a new player for the clip's stream in HD mode and binds it to the player view and
     * playerListener, pausing any old one first. On failure it logs, reports and shows a toast,
     * and leaves syvonexProcessor as it was.
     */
    private fun createPlayer() {
        syvonexProcessor?.pause()

        val playerBuilder = SyvonexPlayer2.PlayerBuilder(SyvonexApplication.getInstance())

        val processorMode = VideoMode.HD
        try {
            // onCreate accepts only clips with a non-empty stream url (fileName). Any exception
            // below is caught and leaves the processor unchanged.
            val url = eventClip.fileName!!
            playerBuilder.setSource(processorMode, StreamSource.toUri(StreamSource.ofRemote(url)))
            playerBuilder.setSyvonexPlayer(editClipControls!!.findViewById<SyvonexPlayer>(R.id.player))
            playerBuilder.setMode(processorMode)
            playerBuilder.setPlaybackListener(playerListener)
            playerBuilder.setFlag("VerboseLogAnalytics", true)
            playerBuilder.setFlag("DisableAnalytics", false)

            syvonexProcessor = playerBuilder.build()
            // Taps on the video pause it while it plays.
            syvonexProcessor!!.setClickListener(View.OnClickListener {
                if (isPlaying) {
                    togglePlayPause()
                }
            })
        } catch (e: Exception) {
            Log.i(TAG, "createProcessor failed. Event: " + eventClip.eventId + ". Name: " + eventClip.title)
            AppLogger.collectLogs()
            errorReporter.onException(IllegalStateException("createProcessor failed. Event: $eventClip", e))
            toastProvider.showToast(R.string.error_create_player, 1, 0)
            Log.e(TAG, e.message.toString())
        }
    }

    /**
     * Always shows the paused UI and the controls, but pauses the processor only when isPlaying is
     * set.
     */
    private fun pause() {
        if (isPlaying) {
            isPlaying = false
            syvonexProcessor?.pause()
        }
        playerViewModel?.onPlaybackStateChanged(PlayerState.PAUSED)
        playerViewModel?.setPlayerEnabled(true)
        editClipControls!!.animateControlsVisibility(0, true)
    }

    /**
     * A stopped player goes through startPlaying, which may build a new one; otherwise this flips
     * between pause and resume, and resume restarts the progress loop.
     */
    private fun togglePlayPause() {
        if (isStopped) {
            Log.d(TAG, "startPlaying. playPause. isStopped")
            startPlaying()
        } else if (isPlaying) {
            pause()
        } else {
            resumePlayback()
            playerViewModel!!.onPlaybackStateChanged(PlayerState.PLAYING)
            startProgressUpdates()
        }
    }

    /**
     * Resumes an existing player, marks it playing and not stopped, disables the controls and
     * fades them out; without a player nothing changes.
     */
    private fun resumePlayback() {
        val processor = syvonexProcessor
        if (processor != null) {
            // A stopped processor here is one kept after FINISHED (a released one is dropped), so
            // resume() replays it. togglePlayPause sends stopped players to startPlaying, so this
            // branch is reached from refreshFrame and restorePlayerState.
            if (isStopped) {
                Log.d(TAG, "resume")
                syvonexProcessor!!.resume()
            } else {
                processor.resume()
            }
            isPlaying = true
            isStopped = false
            playerViewModel!!.onPlaybackStateChanged(PlayerState.PLAYING)
            playerViewModel!!.setPlayerEnabled(false)

            editClipControls!!.animateControlsVisibility(View.INVISIBLE, true)
        }
    }

    /**
     * Starts and then pauses, so the player is created and shows a frame without running; used
     * when a surface appears and in onStart.
     */
    private fun restartPlayback() {
        startPlaying()
        if (isPlaying) {
            pause()
        }
    }

    /**
     * Seeks to the stored position when flagged and clears the flag only if the seek worked, then
     * applies the paused or playing state again.
     */
    private fun restorePlayerState() {
        if (playerState != null) {
            Log.d(TAG, "restorePlayerState: $playerState")
            Log.d(TAG, "restorePlayerState: needProgressRestore: ${playerState!!.needProgressRestore}")
            if (playerState!!.needProgressRestore) {
                syvonexProcessor?.let {
                    val success = it.jumpToTimestamp(playerState!!.currentPosition)
                    Log.d(TAG, "restorePlayerState: time:${playerState!!.currentPosition}")
                    playerState!!.needProgressRestore = !success
                }
            }

            if (playerState!!.isPaused) {
                // isPlaying is forced on so that pause() pauses the processor too, not just the
                // UI.
                isPlaying = true
                pause()
            } else if (playerState!!.isPlaying) {
                resumePlayback()
            }
        }
    }

    /**
     * Shows the current frame: plays briefly from a little earlier and pauses again.
     */
    private fun refreshFrame() {
        if (!isPlaying) {
            if (!isStopped) {
                val processor = syvonexProcessor
                if (processor != null) {
                    // Steps back 60 ms, clamped at 0: from position 30 it seeks to 0, and from
                    // 5000 to 4940.
                    processor.jumpToTimestamp(Math.max(processor.getCurrentPosition() - 60L, 0L))
                    isPlaying = true
                    processor.resume()
                    playerViewModel!!.setPlayerEnabled(false)
                    playerState?.playbackState = PlayerState.PLAYING
                }
            } else if (surfaceAvailable) {
                // When stopped, only a player kept after FINISHED can resume here; with no player,
                // resumePlayback changes nothing.
                resumePlayback()
            }
            // Pauses 60 ms later, whichever path started playback; if the controls are gone, no
            // pause is scheduled.
            editClipControls?.postDelayed({
                if (isPlaying) {
                    pause()
                }
            }, 60L)
        }
    }

    fun getClipEventListener(): EditClipListener? {
        return clipEventListener
    }

    /**
     * Set this before the user interacts; the fragment drops it in onDestroyView.
     */
    fun setClipEventListener(clipEventListener: EditClipListener) {
        this.clipEventListener = clipEventListener
    }

    /**
     * Creates the player if needed and hands it the surface and its size. surfaceAvailable is set
     * before restartPlayback because startPlaying exits without a surface.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Log.d(TAG, "onSurfaceTextureAvailable$surface")
        if (syvonexProcessor == null) {
            createPlayer()
        }
        syvonexProcessor?.let {
            it.setTexture(surface)
            it.setSurfaceSize(width, height)
        }
        surfaceAvailable = true
        Log.d(TAG, "startPlaying. onSurfaceTextureAvailable")
        restartPlayback()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Log.d(TAG, "onSurfaceTextureDestroyed. Start..")
        surfaceAvailable = false
        syvonexProcessor?.let {
            savedPosition = it.getCurrentPosition()
        }
        isInBackground = true
        // Surface loss stops and releases the player after saving its position; the next surface
        // gets a newly built player.
        setPlayerState(PlayerCloseReason.CLOSED)
        Log.d(TAG, "onSurfaceTextureDestroyed. Finished")
        return true
    }

    /**
     * Rebinds the surface and, when playing or paused in the foreground, tries to seek to
     * savedPosition. A failed seek stores that position and flags needProgressRestore; with no
     * saved position, a known currentPosition is flagged for restore instead.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Log.d(TAG, "onSurfaceTextureSizeChanged: Width=$width. Height=$height")
        if (syvonexProcessor != null && activity != null && !requireActivity().isFinishing) {
            syvonexProcessor!!.setTexture(surface)
            syvonexProcessor!!.setSurfaceSize(width, height)
            if (playerState != null) {
                if (isPlaying || playerState!!.isPaused) {
                    if (!isInBackground) {
                        if (savedPosition != -1) {
                            // A restore that is already pending is not overwritten; that case
                            // falls through to the flag below.
                            if (!playerState!!.needProgressRestore) {
                                if (syvonexProcessor!!.jumpToTimestamp(savedPosition.toLong())) {
                                    playerState!!.needProgressRestore = false
                                } else {
                                    playerState!!.currentPosition = savedPosition.toLong()
                                    playerState!!.needProgressRestore = true
                                }
                                return
                            }
                        }
                        if (playerState!!.currentPosition != -1L) {
                            playerState!!.needProgressRestore = true
                        }
                    }
                }
            }
        }
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    override fun onVisibilityAnimationStart(targetVisibility: Int) {}
    override fun onVisibilityAnimationEnd(targetVisibility: Int) {}

    /**
     * Typing pauses the clip and lifts the name editor by the keyboard height.
     */
    override fun onKeyboardShown(keyboardHeight: Int) {
        pauseIfPlaying()
        editClipControls?.showNameEditor(keyboardHeight)
    }

    override fun onHideScheduled() {
        editClipControls?.let {
            // Moves the input above 70% of the controls' height, for example 700 px in a 1000 px
            // view.
            it.hideNameInputAbove((it.height * 0.7).toInt())
        }
    }

    /**
     * Closing the keyboard reuses the CLOSE_EDIT_SCREEN path, which may resume playback and puts
     * back an empty name.
     */
    override fun onHidden() {
        editClipControls?.hideNameEditor()
        controlsInteractionListener.onControlClicked(null, ViewType.CLOSE_EDIT_SCREEN)
        editClipControls?.findViewById<CustomEditText>(R.id.name_input)?.clearFocus()
    }

    /**
     * Back is refused until handlePendingBackPress has run; the attempt is remembered and replayed
     * then. Once allowed, it runs the BACK_BUTTON path unless the fragment is detached.
     */
    fun onBackPressed() {
        Log.d(TAG, "onBackPressed: $isDetached")
        if (!dismissRequested) {
            Log.d(TAG, "onBackPressed: Can't exit.")
            backPressAttempted = true
            return
        }
        if (isDetached) return
        controlsInteractionListener.onControlClicked(null, ViewType.BACK_BUTTON)
    }

    /**
     * Portrait forces HD mode and hides share; landscape leaves the mode as it is and shows share.
     */
    private fun applyPortraitMode(activity: Context) {
        syvonexProcessor?.setMode(VideoMode.HD)
        editClipControls?.applyOrientation(activity)

        playerViewModel?.setShareVisible(false)
    }

    private fun applyLandscapeMode(activity: Context) {
        editClipControls?.applyOrientation(activity)

        playerViewModel?.setShareVisible(true)
    }

    /**
     * Restores the player state and the opening orientation, then checks the clip argument. The
     * accepted path records analytics and returns; every other path ends in showMissingClipError.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            playerState = savedInstanceState.getParcelable<EditClipPlayerState>(BUNDLE_PLAYER_STATE)
            savedOrientation = savedInstanceState.getInt(BUNDLE_CONFIGURATION)
        }
        // On first creation, the current orientation becomes the one to return to on close.
        savedOrientation = savedOrientation ?: resources.configuration.orientation
        arguments?.also {
            val clip = it.getParcelable<EventClip?>(EXTRA_EVENT)
            if (clip != null) {
                val url = clip.fileName
                // Only CREATED clips with a non-empty stream url are shown. Anything else falls
                // through to showMissingClipError.
                if (clip.status === ClippingStatus.CREATED && url != null && url.isNotEmpty()) {
                    eventClip = clip
                    // Kept so the final name on back can be compared with it.
                    originName = clip.url!!
                    val screenPresented = EditClipScreenPresented(
                        eventClip.duration.toInt(),
                        ClipType.CLIP.value,
                        eventClip.eventId.orEmpty())
                    val mixpanel = commonFactory.getMixpanel()
                    screenPresented.sendToMixpanel(mixpanel, MixpanelPropertyBuilder(errorReporter))
                    return
                } else {
                    Log.e(TAG, "Clip isn't ready jet. status = " + clip.status + " url = " + clip.fileName)
                }
            }
        }
        showMissingClipError()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the opening orientation rather than the current one, so a recreation after
        // rotation still returns to it.
        outState.putParcelable(BUNDLE_PLAYER_STATE, playerState)
        val orientation = savedOrientation ?: resources.configuration.orientation
        outState.putInt(BUNDLE_CONFIGURATION, orientation)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back on the dialog goes through the fragment's gated onBackPressed instead of dismissing
        // directly.
        return object : Dialog(requireActivity(), R.style.SaveCutClipDialog) {
            override fun onBackPressed() {
                this@EditClipDialogFragment.onBackPressed()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only permissionManager's request is handled here; the result is logged when the manager
        // claims it.
        if (permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            Log.d(TAG, "onRequestPermissionsResult:  Permissions is handled.")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (callbackManager != null) {
            // Passes results to the share callbacks when they are enabled.
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Debug builds throw here; other builds show a toast, report the exception and close.
     */
    private fun showMissingClipError() {
        Log.e(TAG, " Arguments == null; Cant show alertDialog")
        val exception = IllegalStateException("Can't perform saving. PersonalClip == null")
        if (AndroidUtils.isDebugBuild(SyvonexApplication.getInstance().clientId)) {
            throw exception
        }
        toastProvider.showToastWithMargin(R.string.application_error, 1, 1, 0.18f)
        errorReporter.onException(exception)
        closeDialog()
    }

    /**
     * Marks the player as ready to leave and repeats a back press made before that.
     */
    private fun handlePendingBackPress(): Boolean {
        dismissRequested = true
        if (backPressAttempted) {
            backPressAttempted = false
            // This time onBackPressed passes its check, because dismissRequested is now set.
            onBackPressed()
            return true
        }
        return false
    }

    /**
     * Hides the keyboard, returns to the opening orientation, schedules the matching immersive
     * mode and then dismisses.
     */
    private fun closeDialog() {
        val activity = activity
        // The keyboard is left alone only when a PlayerFragment exists and the screen is
        // landscape.
        if ((findPlayerFragment() == null || !AndroidUtils.isLandscape(resources)) && activity != null) {
            AndroidUtils.hideKeyboard(activity)
        }
        val orientation = resources.configuration.orientation
        // Example: opened in portrait and now landscape, it calls forceOrientation(1) and turns
        // immersive mode off 500 ms later; an unchanged landscape orientation only turns immersive
        // mode on.
        if (savedOrientation == null || orientation != savedOrientation) {
            if (savedOrientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationTracker.forceOrientation(1)
                scheduleOrientationUpdate(false)
            } else {
                orientationTracker.forceOrientation(0)
                scheduleOrientationUpdate(true)
            }
        } else if (AndroidUtils.isLandscape(resources)) {
            scheduleOrientationUpdate(true)
        } else {
            scheduleOrientationUpdate(false)
        }
        dismiss()
    }

    /**
     * Stops playback for the given reason. Unless already stopped, it releases the player (kept
     * for FINISHED), cancels the progress loop and hides the controls. It then marks the fragment
     * stopped, resets the progress text and, for CLOSED, tells the presenter UNDEFINED.
     */
    private fun setPlayerState(state: PlayerCloseReason) {
        if (!isStopped) {
            if (syvonexProcessor != null && PlayerCloseReason.FINISHED != state) {
                syvonexProcessor!!.release()
                syvonexProcessor = null
            }
            progressUpdater?.let { mainHandler.removeCallbacks(it) }
            editClipControls?.hideControls()
        }
        isStopped = true
        isPlaying = false

        editClipControls?.also {
            it.setControlText(ViewType.EXECUTION_PROGRESS, 0.toString())
            // Overwrites the 0 with the full duration when it is known (95000 ms shows 01:35), and
            // with 00:00 otherwise.
            updateProgressText(0)
        }

        if (state == PlayerCloseReason.CLOSED) {
            playerViewModel?.onPlaybackStateChanged(PlayerState.UNDEFINED)
        }

        try {
            Thread.sleep(100)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Resizes the player area from LayoutParamsFactory, applies the portrait or landscape mode and
     * the action bar, then refreshes the frame so the new size shows a picture.
     */
    private fun updateLayoutOrientation(activity: Activity) {
        val actionBar = activity.actionBar
        val orientation = activity.resources.configuration.orientation
        val portrait = orientation == Configuration.ORIENTATION_PORTRAIT
        orientationTracker.onOrientationChanged(orientation)
        val constraintParams = LayoutParamsFactory.constraintParams(activity, activity.resources.configuration)
        editClipControls!!.findViewById<LinearLayout>(R.id.player_wrapper)!!.layoutParams.height = constraintParams.height
        editClipControls!!.findViewById<LinearLayout>(R.id.player_wrapper)!!.layoutParams.width = constraintParams.width

        if (portrait) {
            applyPortraitMode(activity)
            actionBar?.show()
        } else {
            applyLandscapeMode(activity)
            actionBar?.hide()
        }

        refreshFrame()
    }

    /**
     * Runs 500 ms later on the controls view; with no controls, nothing is scheduled.
     */
    private fun scheduleOrientationUpdate(immersive: Boolean) {
        editClipControls?.postDelayed({
            orientationTracker.setImmersiveMode(immersive)
        }, 500L)
    }

    /**
     * Shows the remaining time once the duration is known: a 95000 ms clip at 30500 leaves 64500
     * ms, which is 64 s, shown as 01:04. Before the duration is known it shows elapsed time.
     */
    private fun updateProgressText(milliseconds: Int) {
        if (durationMillis > 0) {
            val remaining = durationMillis - milliseconds
            editClipControls?.setControlText(ViewType.EXECUTION_PROGRESS, DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(remaining)))
        } else {
            val timeText = DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(milliseconds.toLong()))
            editClipControls?.setControlText(ViewType.EXECUTION_PROGRESS, timeText)
        }
    }

    /**
     * Keeps a single loop: any earlier runnable is removed, and the new one runs now and repeats
     * every 995 ms while playing. Once playback pauses it stops repeating after one last update,
     * and it stops at once if the player is gone.
     */
    private fun startProgressUpdates() {
        progressUpdater?.also { mainHandler.removeCallbacks(it) }

        progressUpdater = object : Runnable {
            override fun run() {
                if (syvonexProcessor == null) {
                    return
                }
                if (isPlaying) {
                    mainHandler.postDelayed(this, 995L)
                }
                val milliseconds = syvonexProcessor!!.getCurrentPosition()
                // The position is read even when detached; only the text update needs the fragment
                // to be attached.
                if (isAdded) {
                    updateProgressText(milliseconds)
                }
            }
        }
        mainHandler.post(progressUpdater!!)
    }

    private fun pauseIfPlaying() {
        if (isPlaying) {
            pause()
        }
    }

    /**
     * In EventActivity the orientation controller follows the PlayerFragment's view, and elsewhere
     * it follows this dialog's controls. A missing PlayerFragment throws in debug builds and is
     * reported in other builds.
     */
    private fun attachPlayerFragment() {
        val activity = activity
        if (activity is EventActivity) {
            val fragment = findPlayerFragment()
            if (fragment != null) {
                orientationTracker.attach(activity, fragment.view)
            } else {
                val error = IllegalStateException("Can't find PlayerFragment by tag in EventActivity")
                if (AndroidUtils.isDebugBuild(SyvonexApplication.getInstance().clientId)) {
                    throw error
                }
                errorReporter.onException(error)
            }
        } else {
            orientationTracker.attach(activity, editClipControls)
        }
    }

    /**
     * Looks up the activity's tag first, then the plain class name, and accepts only
     * PlayerFragment instances.
     */
    private fun findPlayerFragment(): PlayerFragment? {
        val fragmentManager = activity?.supportFragmentManager
        return fragmentManager?.findFragmentByTag(EventActivity.PLAYER_FRAGMENT_TAG)?.takeIf {
            it is PlayerFragment
        } as? PlayerFragment ?: fragmentManager?.findFragmentByTag("PlayerFragment")?.takeIf {
            it is PlayerFragment
        } as? PlayerFragment
    }

    /**
     * Throttled by clickThrottle; leaving portrait also closes the name editor through onHidden.
     */
    fun toggleFullscreen() {
        if (clickThrottle.isClickAllowed(System.currentTimeMillis())) {
            if (AndroidUtils.isPortrait(resources)) {
                orientationTracker.forceOrientation(0)
                onHidden()
            } else {
                orientationTracker.forceOrientation(1)
            }
        }
    }

    /**
     * Ringing pauses playback and records whether it was running; a missed or finished call
     * resumes it only if it was running and has not been restarted since.
     */
    private fun createCallStateListener(): CallStateListener {
        return object : CallStateListener() {
            override fun onCallRinging(number: String?, start: Date?) {
                Log.d(TAG, "onIncomingCallStarted: Number" + number + "Date:" + start)
                playingBeforeCall = isPlaying
                if (isPlaying) {
                    togglePlayPause()
                }
            }

            override fun onCallMissed(number: String?, start: Date?) {
                Log.d(TAG, "onMissedCall: Number" + number + "Date:" + start)
                if (!isPlaying && playingBeforeCall) {
                    togglePlayPause()
                }
            }

            override fun onCallFinished(number: String?, start: Date?, end: Date?) {
                Log.d(TAG, "onIncomingCallEnded: Number" + number + "Date:" + start)
                if (!isPlaying && playingBeforeCall) {
                    togglePlayPause()
                }
            }
        }
    }

    /**
     * Sends a rename keyed by clip.title when the name differs from clip.url. The listener always
     * receives onClipChanged: from the callback once a request starts, or at once when the service
     * is missing, the request returns null, the id is null or the name is unchanged.
     */
    private fun saveClipWithName(clip: EventClip, name: String, listener: EditClipListener) {
        if (clip.url != name) {
            val id: String? = clip.title
            if (id != null) {
                val service = clipService
                if (service == null || service.createNamedClip(id, name, callbackFor(clip, listener)) == null) {
                    listener.onClipChanged(clip)
                }
            } else {
                listener.onClipChanged(clip)
            }
        } else {
            Log.i(TAG, "Nothing to save. ClipName doesn't changed")
            listener.onClipChanged(clip)
        }
    }

    /**
     * Deletes by clip.title and notifies the listener either at once or from the callback, in the
     * same way as saveClipWithName.
     */
    private fun deleteClip(clip: EventClip, listener: EditClipListener) {
        val id: String? = clip.title
        if (id != null) {
            val service = clipService
            if (service == null || service.deleteClip(id, callbackFor(clip, listener)) == null) {
                listener.onClipChanged(clip)
            }
        } else {
            listener.onClipChanged(clip)
        }
    }

    /**
     * Builds the request callback. An HTTP failure that carries a message shows that message, one
     * without a message shows nothing, and any other failure shows a generic message; the listener
     * gets the original clip in every case.
     */
    private fun callbackFor(clip: EventClip, listener: EditClipListener): (Result<EventClip, out Failure>) -> Unit {
        return { result: Result<EventClip, out Failure> ->
            if (result is Result.Error<*>) {
                val failure = result.error
                if (failure is Failure.HttpFailure) {
                    val msg = failure.apiError.message
                    if (msg != null) {
                        showError(msg)
                    }
                } else {
                    showError(getString(R.string.application_error))
                }
            }
            listener.onClipChanged(clip)
        }
    }

    private fun registerPhoneStateListener(
        activity: Activity,
        events: Int,
        listener: CallStateListener) {
        // Used both to register and, with LISTEN_NONE, to remove; a NullPointerException from
        // listen is reported instead of propagating.
        val telephony = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            telephony.listen(listener, events)
        } catch (e: NullPointerException) {
            // android issue
            Log.e(TAG, "Error happens in android source( TelephonyManager.listen() )")
            errorReporter.onException(
                RuntimeException(
                    "Error happens in android source( TelephonyManager.listen() )",
                    e))
        }
    }

    companion object {
        private const val TAG = "EditClipDialogFragment"
        private const val EXTRA_EVENT = "extra_event"
        private const val BUNDLE_PLAYER_STATE = "bundle_player_state"
        private const val BUNDLE_CONFIGURATION = "bundle_configuration"
        /**
         * Preference key that turns on the CallbackManager.
         */
        private const val PREFS_FACEBOOK_SHARE = "prefs_facebook_share"

        /**
         * Stores the clip under EXTRA_EVENT; onCreate accepts it only when it is CREATED and has a
         * stream url.
         */
        fun newInstance(clip: EventClip): EditClipDialogFragment {
            val instance = EditClipDialogFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_EVENT, clip)
            instance.arguments = args
            return instance
        }
    }
}
