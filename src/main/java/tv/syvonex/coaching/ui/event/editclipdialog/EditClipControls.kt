/*
 * A ConstraintLayout that inflates the clip-editing screen: a toolbar with delete and ok menu
 * items, a player area holding a controls panel and progress label, and a clip name input with a
 * clear button. Construction inflates the layout, wires the name input and toolbar, caches
 * interactive children by ViewType in actionViews, and applies a ConstraintSet for the current
 * orientation. Clicks leave through interactionListener, and animated visibility changes report
 * through playerControlsStateListener while writing their progress into playerState. playerState
 * and playerControlsViewModel are lateinit and must be assigned before calling the visibility and
 * name-editor methods, which read them. Showing or hiding the name editor first rebuilds the
 * constraints, then applies visibility, toolbar title and presenter updates in a delayed post.
 */
package tv.syvonex.coaching.ui.event.editclipdialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.core.util.ValidationUtils
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText
import tv.syvonex.coaching.ui.event.player.PlayerVisibility

class EditClipControls : ConstraintLayout {

    /**
     * Receives clicks from every registered control view and from the two toolbar menu items;
     * while it is null, those clicks are dropped.
     */
    var interactionListener: InteractionListener? = null
    /**
     * Notified at the start and end of each animated visibility change, with the target visibility
     * passed to animateControlsVisibility.
     */
    var playerControlsStateListener: PlayerControlsStateListener? = null

    /**
     * Assigned in initialize before any public method can run; setToolbarItemVisible toggles this
     * item directly.
     */
    private lateinit var menuDeleteClip: MenuItem
    private lateinit var menuOkClip: MenuItem

    /**
     * Read by syncControlsVisibility, updateControlsFromState and the animation listener; using
     * any of them before this is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var playerState : EditClipPlayerState

    /**
     * True from showNameEditor until hideNameEditor; nameTextWatcher shows the clear button only
     * while this is true.
     */
    private var nameInputShown = false

    /**
     * Both name-editor methods call applyControlsVisibility on this from their delayed blocks, so
     * it must be assigned before either is called.
     */
    internal lateinit var playerControlsViewModel: EditClipPresenter

    // Reference to this view as the root constraint layout
    private val rootLayout: ConstraintLayout = this

    // Store all views which perform interaction actions, so it is easier to modify them
    private val actionViews = HashMap<ViewType, View>()

    // Running visibility animation, kept so it can be cancelled
    private var visibilityAnimator: AnimatorSet? = null

    // Orientation applied last by applyOrientation
    private var screenOrientation: Int = Configuration.ORIENTATION_PORTRAIT

    // We want to intercept all touch events, but we don't want to pass them to the views below.
    // Instead of calling dispatch*, we'll just forward them to the listener assigned
    // through setOnTouchListener.
    private var touchListener: View.OnTouchListener? = null
    /**
     * Always returns true, so this view consumes every touch it gets; the event goes to the
     * listener stored by the overridden setOnTouchListener, or is dropped when none is stored.
     */
    private val touchForwarder = View.OnTouchListener { view, event -> touchListener?.onTouch(view, event); true }

    /**
     * Keeps the clear button in step with the text: typing "a" while the editor is shown makes it
     * visible, and deleting back to empty hides it again.
     */
    private val nameTextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // Runs after every edit, including the empty text set by resetNameText, which is how
            // the clear button hides itself after a click.
            if (editable != null && editable.isNotEmpty() && nameInputShown) {
                findViewById<ImageView>(R.id.clear_name)!!.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.clear_name)!!.visibility = View.INVISIBLE
            }
        }

        override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    }

    /**
     * Setting empty text fires nameTextWatcher, which hides the clear button, so no separate
     * visibility call is needed here.
     */
    private fun resetNameText() {
        findViewById<CustomEditText>(R.id.name_input)?.setText("")
    }

    /**
     * A stateless singleton shared by every instance. Returning true for Enter, Done or Next
     * consumes the action, so the editor's default handling, such as moving focus on Next, does
     * not run; any other action returns false and keeps the default behaviour.
     */
    private object KeyboardDismissListener : TextView.OnEditorActionListener {
        override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
            ) {
                AndroidUtils.hideKeyboardForView(view)
                return true
            }
            return false
        }
    }

    private val editorActionListener = KeyboardDismissListener

    /**
     * Every constructor calls initialize, so each creation path inflates the layout and registers
     * the controls before returning.
     */
    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize()
    }

    /**
     * Shows or hides every item in the edit_clip_menu group at once, not just one item.
     */
    fun setEditMenuVisible(show: Boolean) {
        findViewById<Toolbar>(R.id.toolbar)!!.menu.setGroupVisible(R.id.edit_clip_menu, show)
    }

    /**
     * Returns null for any type that was never cached, and for every type once releaseResources
     * has cleared the map.
     */
    fun getActionView(type: ViewType) = actionViews[type]

    /**
     * Delegates to setControlVisibilityIfAttached; a type with no cached view only produces the
     * log line.
     */
    fun setControlVisibility(type: ViewType, visibility: Int) {
        setControlVisibilityIfAttached(type, visibility, false)
    }

    /**
     * Cloning keeps every other view's constraints, while clear drops all earlier constraints on
     * the name input wrapper so portrait anchors cannot linger. The player and toolbar are both
     * pinned to the root top, so the toolbar overlays the player. The name input sits on the
     * player's bottom edge, to the right of the progress label, with 4dp bottom and start margins
     * and a 56dp end margin.
     */
    private fun applyLandscapeLayout() {
        val set = ConstraintSet()
        set.clone(rootLayout)

        // Place the name input over the bottom of the player, next to the progress label
        set.clear(R.id.name_input_wrapper)
        set.connect(
            R.id.player_wrapper,
            ConstraintSet.TOP,
            R.id.root_constraint_layout,
            ConstraintSet.TOP
        )
        set.connect(
            R.id.toolbar,
            ConstraintSet.TOP,
            R.id.root_constraint_layout,
            ConstraintSet.TOP
        )
        set.connect(
            R.id.toolbar,
            ConstraintSet.START,
            R.id.root_constraint_layout,
            ConstraintSet.START
        )
        set.connect(R.id.toolbar, ConstraintSet.END, R.id.root_constraint_layout, ConstraintSet.END)
        set.connect(
            R.id.name_input_wrapper,
            ConstraintSet.BOTTOM,
            R.id.player_wrapper,
            ConstraintSet.BOTTOM
        )
        set.setMargin(R.id.name_input_wrapper, ConstraintSet.BOTTOM, dpToPx(4))
        set.connect(
            R.id.name_input_wrapper,
            ConstraintSet.START,
            R.id.time_label_progress,
            ConstraintSet.END
        )
        set.connect(
            R.id.name_input_wrapper,
            ConstraintSet.END,
            R.id.root_constraint_layout,
            ConstraintSet.END
        )
        set.setMargin(R.id.name_input_wrapper, ConstraintSet.START, dpToPx(4))
        set.setMargin(R.id.name_input_wrapper, ConstraintSet.END, dpToPx(56))
        set.applyTo(rootLayout)
    }

    /**
     * After clearing the wrapper's constraints, stacks the views vertically: toolbar, then player,
     * then the name input spanning the width with 16dp side margins and a 4dp gap above it.
     */
    private fun applyPortraitLayout() {
        val set = ConstraintSet()
        set.clone(rootLayout)

        // Place the name input below the player
        set.clear(R.id.name_input_wrapper)
        set.connect(
            R.id.name_input_wrapper,
            ConstraintSet.TOP,
            R.id.player_wrapper,
            ConstraintSet.BOTTOM
        )
        set.connect(
            R.id.player_wrapper,
            ConstraintSet.TOP,
            R.id.toolbar,
            ConstraintSet.BOTTOM
        )
        set.setMargin(R.id.name_input_wrapper, ConstraintSet.TOP, dpToPx(4))
        set.connect(
            R.id.name_input_wrapper,
            ConstraintSet.START,
            R.id.root_constraint_layout,
            ConstraintSet.START
        )
        set.connect(
            R.id.name_input_wrapper,
            ConstraintSet.END,
            R.id.root_constraint_layout,
            ConstraintSet.END
        )
        set.setMargin(R.id.name_input_wrapper, ConstraintSet.START, dpToPx(16))
        set.setMargin(R.id.name_input_wrapper, ConstraintSet.END, dpToPx(16))
        set.applyTo(rootLayout)
    }

    // Hide the controls when visible, otherwise show them if the state allows it
    fun syncControlsVisibility() {
        // Only VISIBLE counts as shown, so while the state is APPEARING or HIDING a call starts a
        // fade to visible when enabled, which cancels the running animation.
        if (playerState.sourceType == PlayerVisibility.VISIBLE) {
            animateControlsVisibility(View.INVISIBLE, true)
        } else if(playerState.enabled) {
            animateControlsVisibility(View.VISIBLE, true)
        }
    }

    /**
     * Stores the listener instead of replacing touchForwarder, which initialize installs through
     * super and which keeps consuming every event.
     */
    override fun setOnTouchListener(listener: View.OnTouchListener?) {
        touchListener = listener
    }

    /**
     * Posted so it runs after pending layout work. In landscape the input takes focus with the
     * keyboard hidden; in portrait focus is cleared and the keyboard is shown.
     */
    fun updateNameInputFocus() {
        rootLayout.post {
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                findViewById<CustomEditText>(R.id.name_input)!!.requestFocus()
                AndroidUtils.hideKeyboardForView(rootLayout)
            } else {
                findViewById<CustomEditText>(R.id.name_input)!!.clearFocus()
                AndroidUtils.showKeyboard(rootLayout)
            }
        }
    }

    /**
     * Cancelling a running set still calls the listener's onAnimationEnd, which writes
     * playerState. After the map is cleared, getActionView returns null for every type, because
     * registration only happens in initialize.
     */
    fun releaseResources() {
        hideControls()
        visibilityAnimator?.cancel()
        findViewById<CustomEditText>(R.id.name_input)!!.removeTextChangedListener(nameTextWatcher)
        actionViews.clear()
    }

    fun showControls() {
    }

    /**
     * Orientation comes from the current configuration, falling back to the cached
     * screenOrientation. In landscape the input keeps its bottom anchor, takes the caller's bottom
     * margin and stretches to the full width with 16dp margins; after 50ms the clear button and
     * wrapper become visible, the rename title is set and the presenter is told to hide the
     * controls. In portrait only the portrait layout is reapplied before the same reveal, without
     * the title or presenter calls.
     */
    fun showNameEditor(defaultMargin: Int) {
        nameInputShown = true
        val currentOrientation = context?.resources?.configuration?.orientation
            ?: screenOrientation
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            val set: ConstraintSet = ConstraintSet()
            set.clone(rootLayout)
            set.setMargin(R.id.name_input_wrapper, ConstraintSet.BOTTOM, defaultMargin)
            set.connect(
                R.id.name_input_wrapper,
                ConstraintSet.START,
                R.id.root_constraint_layout,
                ConstraintSet.START
            )
            set.connect(
                R.id.name_input_wrapper,
                ConstraintSet.END,
                R.id.root_constraint_layout,
                ConstraintSet.END
            )
            set.setMargin(R.id.name_input_wrapper, ConstraintSet.START, dpToPx(16))
            set.setMargin(R.id.name_input_wrapper, ConstraintSet.END, dpToPx(16))
            set.applyTo(rootLayout)
            findViewById<FrameLayout>(R.id.name_input_wrapper)!!.postDelayed({
                // Shown regardless of the current text; nameTextWatcher corrects it on the next
                // edit.
                findViewById<ImageView>(R.id.clear_name)!!.visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.name_input_wrapper)!!.visibility = View.VISIBLE
                findViewById<Toolbar>(R.id.toolbar)!!.setTitle(R.string.rename_clip_title)

                playerControlsViewModel.applyControlsVisibility(false);

            }, 50)

        } else {
            applyPortraitLayout()
            findViewById<FrameLayout>(R.id.name_input_wrapper)!!.postDelayed({
                findViewById<ImageView>(R.id.clear_name)!!.visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.name_input_wrapper)!!.visibility = View.VISIBLE

            }, 50)

        }

    }

    /**
     * The flag is cleared first so any later text change keeps the clear button hidden. The
     * orientation layout is restored at once, and after 200ms the clear button hides, the wrapper
     * stays visible, the edit title returns and the presenter is told to show the controls again.
     */
    fun hideNameEditor() {
        nameInputShown = false
        val currentOrientation = context?.resources?.configuration?.orientation ?: screenOrientation
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout()
        } else {

            applyPortraitLayout()
        }

        findViewById<FrameLayout>(R.id.name_input_wrapper)!!.postDelayed({
            findViewById<ImageView>(R.id.clear_name)!!.visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.name_input_wrapper)!!.visibility = View.VISIBLE
            findViewById<Toolbar>(R.id.toolbar)?.setTitle(R.string.cut_clip_edit_screen_title)

            playerControlsViewModel.applyControlsVisibility(true);


        }, 200)
    }

    /**
     * Order matters: the layout is inflated before any findViewById, and touchForwarder is
     * installed through super to bypass the override. Controls are registered before the menu
     * items add their own entries, and applyOrientation runs last because it needs the toolbar and
     * name input.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initialize() {
        View.inflate(context, R.layout.layout_edit_clip, this)

        super.setOnTouchListener(touchForwarder)
        findViewById<ImageView>(R.id.clear_name)!!.setOnClickListener {
            resetNameText()
        }

        // Register all control views and apply click listeners
        registerControlViews(this);

        // The length filter caps the name at 100 UTF-16 chars, so pasting 120 characters keeps
        // only the first 100.
        val filters = arrayOf<InputFilter>(ValidationUtils.surrogateFilter, InputFilter.LengthFilter(100))

        findViewById<CustomEditText>(R.id.name_input)!!.filters = filters
        findViewById<CustomEditText>(R.id.name_input)!!.addTextChangedListener(nameTextWatcher)
        findViewById<CustomEditText>(R.id.name_input)!!.setOnEditorActionListener(editorActionListener)
        findViewById<Toolbar>(R.id.toolbar)!!.setTitle(R.string.cut_clip_edit_screen_title)
        findViewById<Toolbar>(R.id.toolbar)!!.inflateMenu(R.menu.edit_clip_menu)
        // Delete reports DELETE_BUTTON and ok reports BACK_BUTTON, both consuming the click. An
        // unknown id throws when AndroidUtils reports a non-release build, and otherwise returns
        // false so the click stays unhandled.
        findViewById<Toolbar>(R.id.toolbar)!!.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_delete_clip -> {
                    interactionListener?.onControlClicked(it.actionView
                        ?: menuDeleteClip.actionView, ViewType.DELETE_BUTTON)
                    true
                }
                R.id.action_ok -> {
                    interactionListener?.onControlClicked(it.actionView
                        ?: menuOkClip.actionView, ViewType.BACK_BUTTON)
                    true
                }

                else -> {
                    val application = SyvonexApplication.getInstance()

                    if (AndroidUtils.isNotReleaseBuild(application.clientId)) {
                        // Other variations were not registered. Check your menu
                        throw IllegalStateException("Unknown menu id")
                    }

                    false
                }
            }
        }

        // Looks up the toolbar child with the item's id and, when found, makes it the item's
        // action view and caches it under DELETE_BUTTON; when it is not found, nothing is cached
        // and getActionView returns null for that type.
        val deleteMenuItem = findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_delete_clip).apply {
            findViewById<Toolbar>(R.id.toolbar)!!.findViewById<View>(R.id.action_delete_clip)?.let {
                setActionView(it)
                actionViews[ViewType.DELETE_BUTTON] = it
            }
        }

        menuDeleteClip = deleteMenuItem


        // Same lookup as for delete, cached under BACK_BUTTON rather than a type named after ok.
        val okMenuItem = findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_ok).apply {
            findViewById<Toolbar>(R.id.toolbar)!!.findViewById<View>(R.id.action_ok)?.let {
                setActionView(it)
                actionViews[ViewType.BACK_BUTTON] = it
            }
        }

        menuOkClip = okMenuItem


        applyOrientation(context!!)
    }

    /**
     * With animate true, the alpha fades over DURATION (150ms): only the controls panel in
     * portrait, and also the toolbar and name wrapper in landscape. The visibility property itself
     * changes only in onAnimationEnd. With animate false, visibility is set at once and
     * playerState is left untouched.
     */
    fun animateControlsVisibility(visibility: Int, animate: Boolean) {
        if (animate) {
            // Any value other than VISIBLE, such as INVISIBLE or GONE, is treated as a fade-out to
            // alpha 0.
            val toVisible = visibility == View.VISIBLE


            val basicAnimator = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.controls)!!, View.ALPHA, if (toVisible) 1.0f else 0f).setDuration(
                    DURATION.toLong())

            var toolbarAnimator:ObjectAnimator? = null
            var nameInputAnimator:ObjectAnimator? = null
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Animate the toolbar in this case
                toolbarAnimator = ObjectAnimator.ofFloat(findViewById<Toolbar>(R.id.toolbar)!!, View.ALPHA,
                        if (toVisible) 1.0f else 0.0f).setDuration(DURATION.toLong())
                // And also the name input
                nameInputAnimator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.name_input_wrapper)!!, View.ALPHA,
                        if (toVisible) 1.0f else 0.0f).setDuration(DURATION.toLong())
            }

            // Cancel any animation in progress, we only want to apply one
            if (visibilityAnimator?.isRunning == true) {
                visibilityAnimator?.cancel()
            }

            visibilityAnimator = AnimatorSet()
            // listOfNotNull drops the portrait nulls, so one animator plays in portrait and three
            // in landscape.
            visibilityAnimator?.playTogether(listOfNotNull(basicAnimator, toolbarAnimator, nameInputAnimator))
            visibilityAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    playerControlsStateListener?.onVisibilityAnimationStart(visibility)
                }

                override fun onAnimationRepeat(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) {

                    // Written even when the view is detached, so the state always ends at VISIBLE
                    // or HIDDEN.
                    playerState.sourceType= if(toVisible) PlayerVisibility.VISIBLE else PlayerVisibility.HIDDEN

                    // Ignore updating controls views if the view was already detached
                    // or it will crash/show warnings
                    if (isAttachedToWindow) {
                        findViewById<RelativeLayout>(R.id.controls)!!.visibility = visibility
                        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            findViewById<Toolbar>(R.id.toolbar)!!.visibility = visibility
                            findViewById<FrameLayout>(R.id.name_input_wrapper)?.visibility = visibility
                        } else {
                            // In other case keep the support toolbar always visible
                            findViewById<Toolbar>(R.id.toolbar)!!.visibility = View.VISIBLE
                            findViewById<FrameLayout>(R.id.name_input_wrapper)?.visibility = View.VISIBLE
                        }
                    }

                    // Show the controls only when becoming visible while playing
                    if (toVisible && playerState.isPlaying) {
                        showControls()
                    } else {
                        hideControls()
                    }

                    // Called last, after the state and view visibilities are final.
                    playerControlsStateListener?.onVisibilityAnimationEnd(visibility)
                }

                override fun onAnimationCancel(animation: Animator) = Unit
            })

            visibilityAnimator?.start()

            // Set after start, so the state reads APPEARING or HIDING until the end callback; for
            // example, a fade to VISIBLE reads APPEARING now and VISIBLE about 150ms later.
            playerState.sourceType = if(toVisible) PlayerVisibility.APPEARING else PlayerVisibility.HIDING
        } else if (isAttachedToWindow) {
            findViewById<RelativeLayout>(R.id.controls)!!.visibility = visibility
            // Show/hide based on visibility if orientation is landscape
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                findViewById<Toolbar>(R.id.toolbar)!!.visibility = visibility
                findViewById<FrameLayout>(R.id.name_input_wrapper)!!.visibility = visibility
            } else {
                // In other case keep the support toolbar always visible
                findViewById<Toolbar>(R.id.toolbar)!!.visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.name_input_wrapper)!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * In landscape this hides the wrapper and changes only its bottom margin, keeping its other
     * anchors. In portrait it reapplies the portrait layout and leaves the wrapper's visibility
     * unchanged.
     */
    fun hideNameInputAbove(defaultMargin: Int) {
        val currentOrientation = context?.resources?.configuration?.orientation ?: screenOrientation
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<FrameLayout>(R.id.name_input_wrapper)!!.visibility = View.INVISIBLE
            val set: ConstraintSet = ConstraintSet()
            set.clone(rootLayout)
            set.setMargin(R.id.name_input_wrapper, ConstraintSet.BOTTOM, defaultMargin)
            set.applyTo(rootLayout)
        } else {
            applyPortraitLayout()
        }
    }

    /**
     * Scales by display density and truncates: 16dp at density 2.0 gives 32px, and 4dp at density
     * 1.33 gives 5.32, stored as 5.
     */
    private fun dpToPx(dp: Int): Int {
        val displayMetrics = resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics).toInt()
    }

    interface InteractionListener {
        /**
         * The view can be null for menu clicks whose action view lookup found nothing.
         */
        fun onControlClicked(view: View?, type: ViewType)
    }

    interface PlayerControlsStateListener {
        fun onVisibilityAnimationStart(visibility: Int)
        fun onVisibilityAnimationEnd(visibility: Int)
    }

    /**
     * Looks up the cached view for the type, logs the request and sets the visibility; a type with
     * no cached view changes nothing.
     */
    fun setControlVisibilityIfAttached(type: ViewType, visibility: Int, ignoreVisibilityIfNotAttached: Boolean) {
        if (ignoreVisibilityIfNotAttached) {
            val view = getActionView(type)
            Log.d("EditClipControls","changeVisibility: $type visibility:$visibility")
            view?.visibility = visibility
        } else {
            val view = getActionView(type)
            Log.d("EditClipControls","changeVisibility: $type visibility:$visibility")
            view?.visibility = visibility
        }

    }

    fun hideControls() {
    }

    /**
     * Only EVENT_NAME and EXECUTION_PROGRESS accept text; any other type throws
     * IllegalStateException.
     */
    fun setControlText(type: ViewType, text: String) {
        when (type) {
            ViewType.EVENT_NAME -> {
                findViewById<CustomEditText>(R.id.name_input)?.setText(text)
                // Moves the cursor to the end so typing appends; "Clip 1" leaves the selection at
                // 6. Setting the text also fires nameTextWatcher.
                findViewById<CustomEditText>(R.id.name_input)!!.setSelection(findViewById<CustomEditText>(R.id.name_input)!!.length())
            }
            ViewType.EXECUTION_PROGRESS -> findViewById<TextView>(R.id.time_label_progress)?.setText(text)
            else -> throw IllegalStateException("This ViewType doesn't support text changes")
        }
    }

    /**
     * Chooses between showControls and hideControls from playerState.isPlaying, so playerState
     * must already be assigned.
     */
    fun updateControlsFromState() {
        if (playerState.isPlaying) {
            showControls()
        } else {
            hideControls()
        }
    }

    /**
     * Scans direct children and descends only into the controls container, so views with these ids
     * nested in any other group are not found or cached.
     */
    private fun registerControlViews(root: ViewGroup) {
        for (index in 0 until root.childCount) {
            val nextView = root.getChildAt(index)

            val viewType = when (nextView.id) {
                R.id.name_input -> ViewType.EVENT_NAME
                R.id.time_label_progress -> ViewType.EXECUTION_PROGRESS
                R.id.controls -> ViewType.CONTROLS
                R.id.min_max -> ViewType.MIN_MAX
                R.id.play_pause -> ViewType.PLAY_PAUSE
                else -> null
            }
            // The container is recursed into first, then cached itself as CONTROLS without a click
            // listener.
            if (nextView.id == R.id.controls ) {
                if (nextView is ViewGroup) {
                    registerControlViews(nextView)
                }
            }
            if (viewType != null) {
                // Do not add the click listener to text-only views and the controls container
                if (nextView.id != R.id.time_label_progress && nextView.id != R.id.name_input
                        && nextView.id != R.id.controls) {
                    // The lambda reads interactionListener at click time, so a listener assigned
                    // after construction still receives these clicks.
                    nextView.setOnClickListener { view -> interactionListener?.onControlClicked(view, viewType) }
                }

                // Cache view to perform actions with them
                actionViews[viewType] = nextView
            }
        }
    }

    /**
     * Any orientation other than landscape, including undefined, gets the portrait setup. The
     * cached screenOrientation is what the animation and focus code read later. Landscape makes
     * the toolbar transparent and the input single-line; portrait gives the toolbar a background
     * colour and allows up to five input lines. It always returns true.
     */
    fun applyOrientation(context: Context): Boolean {
        // Apply the UI adjustments for the current orientation
        val orientation = context.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Cache current orientation
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE
            findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            findViewById<Toolbar>(R.id.toolbar)?.visibility = View.VISIBLE

            findViewById<CustomEditText>(R.id.name_input)!!.apply {
                maxLines = 1
                inputType = InputType.TYPE_CLASS_TEXT
            }

            applyLandscapeLayout()

        } else {
            // Cache current orientation
            screenOrientation = Configuration.ORIENTATION_PORTRAIT
            findViewById<Toolbar>(R.id.toolbar)!!.setBackgroundColor(ContextCompat.getColor(context, R.color.clips_edit_screen_background))
            findViewById<CustomEditText>(R.id.name_input)!!.apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                maxLines = 5
            }

            applyPortraitLayout()

        }

        // Places the cursor at the end of the text after the input type has been changed.
        findViewById<CustomEditText>(R.id.name_input)!!.setSelection(findViewById<CustomEditText>(R.id.name_input)!!.length())

        return true
    }

    /**
     * Only DELETE_BUTTON maps to a menu item here; other types log an error and change nothing.
     */
    fun setToolbarItemVisible(type: ViewType, visible: Boolean) {
        when (type) {
            ViewType.DELETE_BUTTON -> menuDeleteClip.isVisible = visible
            else -> Log.e("EditClipControls", "Undefined toolbar viewType = $type")
        }
    }

    /**
     * CLOSE_EDIT_SCREEN and SHARE_BUTTON are never cached by this class, so getActionView returns
     * null for them.
     */
    enum class ViewType {
        PLAY_PAUSE,
        MIN_MAX,
        EVENT_NAME,
        EXECUTION_PROGRESS,
        BACK_BUTTON,
        CLOSE_EDIT_SCREEN,
        DELETE_BUTTON,
        SHARE_BUTTON,
        CONTROLS
    }

    companion object {
        // Duration of the controls visibility animations, in milliseconds
        private const val DURATION = 150
    }
}
