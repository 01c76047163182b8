/*
 * Builds a player control overlay that inflates its layout and walks the inflated tree to collect
 * known controls into a map keyed by ControlId. Clicks and mode-switch changes are forwarded to a
 * ButtonListener. The player state, presenter and interaction listener must be supplied through
 * the setters before touches, clicks, a detach or animations reach the code that reads them.
 * Visibility is driven by animateControls, which fades the top and bottom groups, records the
 * transition in the shared PlayerState and asks the presenter to refresh logos. Binding is redone
 * on each attach, and the map and gesture handler are dropped on detach.
 */
package com.syvonex.playerui.ui.player

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.syvonex.playerui.PlayerControlsBinding
import com.syvonex.playerui.PlayerControlsPresenter
import com.syvonex.playerui.R
import com.syvonex.playerui.PlayerState
import com.syvonex.playerui.RecordingMode
import com.syvonex.playerui.Releasable
import com.syvonex.playerui.customview.SyvonexPlayerSwitch
import com.syvonex.playerui.customview.SeekBarWithTags

/**
 * The constructor inflates and binds during init, so the child view fields are filled before any
 * setter is called.
 */
class PlayerControls @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    /**
     * Shared with whoever calls setPlayerState. The touch, auto-hide and visibility code read it
     * and animateControls writes it, so it must be set before any of those run.
     */
    private lateinit var playerState: PlayerState
    var view: View
    private var playerControlsViewModel: PlayerControlsPresenter? = null
    /**
     * Receives every click and switch change. A click that arrives before setInteractionListener
     * is called reads an uninitialized lateinit and throws.
     */
    private lateinit var interactionListener: ButtonListener
    /**
     * Like the other lateinit view fields, this is assigned only when bindChildViews meets the
     * matching id. Reading one whose id never appears throws.
     */
    lateinit var seekBarWithTags: SeekBarWithTags

    /**
     * Posted by scheduleAutoHide with a 4100 ms delay. Keeping a single instance lets
     * removeCallbacks find and drop the pending post.
     */
    private val hideRunnable = Runnable {
        // Only hide the controls while the view is still attached to a window
        if (isAttachedToWindow) {
            animateControls(View.INVISIBLE, true)
        }
    }

    lateinit var backButton: ImageView
    internal lateinit var bottomControls: ConstraintLayout

    // Map between ControlIds and Views
    private val viewsByControl = HashMap<ControlId, View>()
    /**
     * Holds the most recent fade so that a later animateControls call or a detach can cancel it.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Released and set to null on detach, and recreated on attach.
     */
    private var gestureHandler : Releasable? = null

    // Control view variables
    internal lateinit var eventLogo: ImageView
    lateinit var applicationLogo: ImageView
    lateinit var logoLayout: FrameLayout
    lateinit var saveAndShareProgress: LinearLayout
    lateinit var menuCutClip: ImageView
    lateinit var menuCutSection: ImageView
    lateinit var menuIcon: ImageView
    lateinit var addTag: ViewGroup
    lateinit var addTagNotification: ImageView
    lateinit var addTagImage: ImageView
    lateinit var minMax: ImageView
    lateinit var modeSwitcher: SyvonexPlayerSwitch
    lateinit var live: TextView
    lateinit var name: TextView
    lateinit var cutClipLabel: TextView
    lateinit var cutSectionLabel: TextView
    lateinit var moveBackward30: ImageView
    lateinit var moveBackward: ImageView
    lateinit var moveForward30: ImageView
    lateinit var playPause: ImageView
    lateinit var moveForward: ImageView
    lateinit var timeLabelProgress: TextView
    lateinit var timeLabelDuration: TextView
    /**
     * Optional. It is told the target visibility at the start of every animated visibility change.
     */
    private var playerControlsListener: VisibilityListener? = null
    lateinit var controls: ConstraintLayout

    // Control identifiers
    enum class ControlId {
        CUT_CLIP,
        CUT_SECTION,
        PLAY_PAUSE,
        FORWARD_5,
        FORWARD_30,
        BACKWARD_5,
        BACKWARD_30,
        MENU,
        ADD_TAG,
        MIN_MAX,
        PLAY_MODES,
        /**
         * HD, PANO and HIGHLIGHT are reported when the mode switch moves to center, right and
         * left. The same ids also key the switch's inner buttons in the view map.
         */
        HD,
        PANO,
        HIGHLIGHT,
        LIVE_INDICATOR,
        EVENT_NAME,
        PROGRESS,
        DURATION,
        EVENT_LOGO,
        APPLICATION_LOGO,
        ADD_TAG_NOTIFICATION,
        EXECUTION_PROGRESS,
        CONTROLS,
        ADD_TAG_IMAGE,
        SEEK_BAR_WITH_TAGS,
        BACK_BUTTON
    }

    init {
        // Inflate the controls
        val inflater = LayoutInflater.from(context)
        // Inflating with this as root attaches the layout as children and returns the root, so
        // view refers to this control itself.
        view = inflater.inflate(R.layout.syvonex_player_layout_controls, this)
        // Binding walks the inflated children, so it must follow inflation.
        setUpControls()
    }

    fun setPlayerState(playerState: PlayerState) {
        this.playerState = playerState
    }

    fun setPlayerControlsViewModel(playerControlsViewModel: PlayerControlsPresenter?) {
        this.playerControlsViewModel = playerControlsViewModel
    }

    fun setInteractionListener(interactionListener: ButtonListener) {
        this.interactionListener = interactionListener
    }

    fun setPlayerControlsListener(playerControlsListener: VisibilityListener?) {
        this.playerControlsListener = playerControlsListener
    }

    private fun setUpControls() {
        gestureHandler = PlayerControlsBinding(this, view)
        bindChildViews(this)

        // Switch positions are translated into the same onButtonClicked path that ordinary clicks
        // use. Any other position is ignored.
        modeSwitcher.setSwitchToggleListener(object : SyvonexPlayerSwitch.SwitchToggleListener {
            override fun onSwitchChanged(switchPosition: SyvonexPlayerSwitch.SwitchPosition) {
                when (switchPosition) {
                    SyvonexPlayerSwitch.SwitchPosition.CENTER -> interactionListener.onButtonClicked(ControlId.HD)
                    SyvonexPlayerSwitch.SwitchPosition.RIGHT -> interactionListener.onButtonClicked(ControlId.PANO)
                    SyvonexPlayerSwitch.SwitchPosition.LEFT -> interactionListener.onButtonClicked(ControlId.HIGHLIGHT)
                    else -> {}
                }
            }
        })
    }

    // Override functions
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The map is emptied on detach, so the tree is walked again here to restore lookups before
        // findView or changeVisibility are used.
        bindChildViews(this)
        gestureHandler = PlayerControlsBinding(this, view)
    }

    override fun onDetachedFromWindow() {
        // Drops the pending hide and stops a running fade before the view leaves the window.
        // cancelAutoHide reads playerState, so it must have been set by now.
        cancelAutoHide()
        animatorSet?.cancel()
        // From here until the next attach rebinds, every lookup returns null.
        viewsByControl.clear()

        gestureHandler?.let {
            it.release()
            gestureHandler = null
        }

        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The parent's result is returned unchanged, so this method only observes touches to
        // manage auto-hide and never takes them from children.
        val result = super.onInterceptTouchEvent(ev)
        if (ev.pointerCount > 1) {
            // We will handle only single-touch
            return result
        }
        // Touching down keeps the controls up for the whole gesture. Lifting or cancelling starts
        // a fresh 4100 ms countdown, but only while playing, so paused controls stay shown.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            cancelAutoHide()
        } else if (ev.action == MotionEvent.ACTION_UP ||
                ev.action == MotionEvent.ACTION_CANCEL) {
            // Schedule a new auto-hide
            if (playerState.isPlaying()) {
                scheduleAutoHide()
            }
        }
        return result
    }

    /**
     * Walks the child views recursively, keeps the known controls by their ControlId
     * and sets a click listener calling onButtonClicked on the clickable ones.
     */
    private fun bindChildViews(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            var clickable = true
            // Each known id stores the child in its field and picks a ControlId. The add_tag,
            // switch_modes and controls containers are also descended into. Unknown ViewGroups are
            // searched without being recorded. Display-only views and the switch buttons are
            // stored but get no click listener.
            val controlId: ControlId? = when (child.id) {
                R.id.menu_cut_clip -> {
                    menuCutClip = child as ImageView
                    ControlId.CUT_CLIP
                }
                R.id.menu_cut_section -> {
                    menuCutSection = child as ImageView
                    ControlId.CUT_SECTION
                }
                R.id.menu_icon -> {
                    menuIcon = child as ImageView
                    ControlId.MENU
                }
                R.id.move_backward_30 -> {
                    moveBackward30 = child as ImageView
                    ControlId.BACKWARD_30
                }
                R.id.move_backward -> {
                    moveBackward = child as ImageView
                    ControlId.BACKWARD_5
                }
                R.id.move_forward_30 -> {
                    moveForward30 = child as ImageView
                    ControlId.FORWARD_30
                }
                R.id.play_pause -> {
                    playPause = child as ImageView
                    ControlId.PLAY_PAUSE
                }
                R.id.move_forward ->{
                    moveForward = child as ImageView
                    ControlId.FORWARD_5
                }
                R.id.add_tag -> {
                    addTag = child as ViewGroup
                    bindChildViews(addTag)
                    ControlId.ADD_TAG
                }
                R.id.min_max -> {
                    minMax = child as ImageView
                    ControlId.MIN_MAX
                }
                R.id.add_tag_notification ->{
                    addTagNotification = child as ImageView
                    ControlId.ADD_TAG_NOTIFICATION
                }
                R.id.add_tag_image -> {
                    addTagImage =child as ImageView
                    ControlId.ADD_TAG_IMAGE
                }
                R.id.back_button -> {
                    backButton =child as ImageView
                    ControlId.BACK_BUTTON
                }
                R.id.live -> {
                    clickable = false
                    live = child as TextView
                    ControlId.LIVE_INDICATOR
                }
                R.id.name -> {
                    clickable = false
                    name = child as TextView
                    ControlId.EVENT_NAME
                }
                R.id.time_label_duration -> {
                    clickable = false
                    timeLabelDuration = child as TextView
                    ControlId.DURATION
                }
                R.id.time_label_progress -> {
                    clickable = false
                    timeLabelProgress = child as TextView
                    ControlId.PROGRESS
                }
                R.id.event_logo -> {
                    clickable = false
                    eventLogo = child as ImageView
                    ControlId.EVENT_LOGO
                }
                R.id.execution_progress -> {
                    clickable = false
                    saveAndShareProgress = child as LinearLayout
                    ControlId.EXECUTION_PROGRESS
                }
                R.id.application_logo -> {
                    clickable = false
                    applicationLogo = child as ImageView
                    ControlId.APPLICATION_LOGO
                }
                R.id.switch_modes -> {
                    clickable = false
                    modeSwitcher = child as SyvonexPlayerSwitch
                    bindChildViews(modeSwitcher)
                    ControlId.PLAY_MODES
                }
                R.id.leftButton -> {
                    // Clicks on the switch buttons go through the switch toggle listener
                    clickable = false
                    ControlId.HIGHLIGHT
                }
                R.id.rightButton -> {
                    // Clicks on the switch buttons go through the switch toggle listener
                    clickable = false
                    ControlId.PANO
                }
                R.id.centerButton -> {
                    // Clicks on the switch buttons go through the switch toggle listener
                    clickable = false
                    ControlId.HD
                }
                R.id.controls -> {
                    clickable = false
                    controls = child as ConstraintLayout
                    bindChildViews(controls)
                    ControlId.CONTROLS
                }
                R.id.progress -> {
                    clickable = false
                    seekBarWithTags = child as SeekBarWithTags
                    ControlId.SEEK_BAR_WITH_TAGS
                }
                else -> {
                    clickable = false
                    if (child is ViewGroup) {
                        bindChildViews(child)
                    }
                    null
                }
            }

            // Children without a known id are skipped. A repeated id overwrites the earlier map
            // entry, so with two play_pause views only the second stays in the map.
            if (controlId != null) {
                if (clickable) {
                    // The listener field is read when the click happens, so setInteractionListener
                    // may come after binding as long as it precedes the first click.
                    child.setOnClickListener {
                        interactionListener.onButtonClicked(controlId)
                    }
                }
                viewsByControl[controlId] = child
            }
        }
    }

    // Public Functions / Interfaces
    fun setControlEnabled(controlId: ControlId, enabled: Boolean) {
        // Does nothing for a control that was never bound or was cleared by a detach.
        findView(controlId)?.let {
            it.isEnabled = enabled
        }
    }

    fun cancelAutoHide() {
        // While scrubbing, this neither removes nor posts anything, so a pending hide stays as it
        // was.
        if (!playerState.isScrubbing) {
            removeCallbacks(hideRunnable)
        }
    }

    fun scheduleAutoHide() {
        if (!playerState.isScrubbing) {
            // Removing first keeps at most one hide pending, so repeated calls restart the 4100 ms
            // countdown instead of stacking.
            removeCallbacks(hideRunnable)
            postDelayed(hideRunnable, 4100)
        }
    }

    fun refreshVisibility() {
        // Acts as a toggle. Fully visible controls fade out. In any other mode, including SHOWING,
        // HIDING and HIDDEN, they fade in, but only once the player is loaded.
        if (!playerState.isScrubbing) {
            if (playerState.recordingMode == RecordingMode.VISIBLE) {
                animateControls(View.INVISIBLE, true)
            } else {
                if (playerState.isLoaded) {
                    animateControls(View.VISIBLE, true)
                }
            }
        }
    }

    fun rescheduleAutoHide() {
        // While playing, the countdown restarts. Otherwise it is removed, so the controls remain
        // on screen.
        if (playerState.isPlaying()) {
            scheduleAutoHide()
        } else {
            cancelAutoHide()
        }
    }

    fun animateControls(visibility: Int, animate: Boolean) {
        // Immediate path with no fade. Visibility is applied only while attached, yet the
        // presenter still refreshes both logos, so a presenter must have been set.
        if (!animate) {
            if (isAttachedToWindow) {
                controls.visibility = visibility
                bottomControls.visibility = visibility
            }
            playerControlsViewModel!!.updateApplicationLogo()
            playerControlsViewModel!!.updateEventLogo()
            return
        }

        val turningVisible = visibility == View.VISIBLE

        // Each group fades to alpha 1 when showing and to 0 otherwise, over 150 ms. With a single
        // target value the animator starts from the current alpha, so an interrupted fade carries
        // on from where it stopped.
        val controlsAnim = ObjectAnimator.ofFloat(controls, ALPHA, if (turningVisible) 1.0f else 0.0f).setDuration(150)
        val bottomAnim = ObjectAnimator.ofFloat(bottomControls, ALPHA, if (turningVisible) 1.0f else 0.0f).setDuration(150)

        animatorSet?.let {
            // Android's Animator.cancel also runs onAnimationEnd, so the old set finishes its
            // bookkeeping toward its own target before the new set replaces it.
            if (it.isRunning) {
                it.cancel()
            }
        }

        animatorSet = AnimatorSet()
        val transition = animatorSet
        // Two separate play calls with no ordering between them, so both fades run together.
        transition!!.play(controlsAnim)
        transition.play(bottomAnim)
        transition.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                playerControlsListener?.onVisibilityChanged(visibility)
            }

            override fun onAnimationEnd(animation: Animator) {
                // Settles SHOWING into VISIBLE or HIDING into HIDDEN. It then applies the final
                // visibility, because a zero alpha alone leaves the views laid out and touchable.
                playerState.recordingMode = if (turningVisible) RecordingMode.VISIBLE else RecordingMode.HIDDEN
                if (isAttachedToWindow) {
                    controls.visibility = visibility
                    bottomControls.visibility = visibility
                }
                // A finished show while playing starts the hide countdown, while any hide, or a
                // show while paused, removes it. For example, a show started at 0 ms ends at 150
                // ms, and the hide then runs near 4250 ms.
                if (turningVisible && playerState.isPlaying()) {
                    scheduleAutoHide()
                } else {
                    cancelAutoHide()
                }
                playerControlsViewModel!!.updateApplicationLogo()
                playerControlsViewModel!!.updateEventLogo()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        // The views must be VISIBLE before fading in, or the alpha change would not be seen. A
        // hide leaves visibility alone until the fade ends.
        if (turningVisible && isAttachedToWindow) {
            controls.visibility = View.VISIBLE
            bottomControls.visibility = View.VISIBLE
        }
        transition.start()
        // Set after start so the mode reads SHOWING or HIDING during the 150 ms fade.
        // refreshVisibility treats either as not VISIBLE and fades in.
        playerState.recordingMode = if (turningVisible) RecordingMode.SHOWING else RecordingMode.HIDING
        // The logo layout fades the opposite way: to 0 when the controls appear and to 1 when they
        // hide, over the same 150 ms. It is not part of the set, so cancelling the set leaves it
        // running.
        val topRightAnim = ObjectAnimator.ofFloat(logoLayout, ALPHA, if (visibility == View.VISIBLE)  0.0f else 1.0f).setDuration(150)
        topRightAnim.start()
    }

    interface ButtonListener {
        fun onButtonClicked(controlId: ControlId)
    }

    // View management functions
    fun findView(controlId: ControlId): View? {
        // Returns null for unbound controls and for every control between a detach and the next
        // attach.
        return viewsByControl[controlId]
    }

    // Change text of corresponding view for control id
    fun setControlText(controlId: ControlId, text: String) {
        // Only the event name and the two time labels accept text. Any other id throws
        // IllegalStateException.
        when (controlId) {
            ControlId.EVENT_NAME -> name.text = text
            ControlId.DURATION -> timeLabelDuration.text = text
            ControlId.PROGRESS -> timeLabelProgress.text = text
            else -> throw IllegalStateException("This ViewType doesn't support text changes")
        }
    }

    interface VisibilityListener {
        fun onVisibilityChanged(visibility: Int)
    }

    companion object {
        @JvmStatic
        fun changeVisibility(controls: PlayerControls, controlId: ControlId, visibility: Int) {
            // Nothing changes when the control is not in the map. The two cut controls also carry
            // a label whose visibility follows theirs.
            controls.findView(controlId)?.let {
                if (controlId == ControlId.CUT_CLIP) controls.cutClipLabel.visibility = visibility
                if (controlId == ControlId.CUT_SECTION) controls.cutSectionLabel.visibility = visibility
                when(controlId){
                    // Each inner switch button is shown or removed from the state flags before the
                    // switch itself gets the requested visibility. Left follows isVisible, center
                    // follows isBuffering and right follows isReady, so isBuffering false gives
                    // the center button GONE.
                    ControlId.PLAY_MODES ->{
                        controls.modeSwitcher.setButtonVisibility(SyvonexPlayerSwitch.SwitchPosition.LEFT, if (controls.playerState.isVisible) View.VISIBLE else View.GONE)
                        controls.modeSwitcher.setButtonVisibility(SyvonexPlayerSwitch.SwitchPosition.CENTER, if (controls.playerState.isBuffering) View.VISIBLE else View.GONE)
                        controls.modeSwitcher.setButtonVisibility(SyvonexPlayerSwitch.SwitchPosition.RIGHT, if (controls.playerState.isReady) View.VISIBLE else View.GONE)
                    }
                    else -> {}
                }
                it.visibility = visibility
            }
        }
    }
}
