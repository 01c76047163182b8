/*
 * Builds a horizontal row of three buttons that act as one left, centre and right selector with a
 * single selected position. setSwitchTexts inflates the buttons and gives them fixed ids. A click
 * maps the button id to a position, marks only that button selected and reports the position to
 * the listener. setSwitchToggleState changes the selection without calling the listener. The
 * buttons must exist before any selection update, since updateButtonSelection needs all three ids
 * to be found.
 */
package com.syvonex.playerui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.syvonex.playerui.DrawableIds
import com.syvonex.playerui.R

/**
 * Custom view for a three-position switch
 */

class SyvonexPlayerSwitch : LinearLayout {

    companion object {
        /**
         * Only stores the position; the buttons change when notifyToggleListener or
         * setSwitchToggleState runs.
         */
        private fun setCurrentSelection(pps: SyvonexPlayerSwitch, position: SwitchPosition) {
            pps.selectedPosition = position
        }

        private fun notifyToggleListener(pps: SyvonexPlayerSwitch) {
            pps.updateButtonSelection()
            // The listener gets the position on every click, even when the same button is pressed
            // again.
            pps.toggleListener?.onSwitchChanged(pps.selectedPosition)
        }
    }

    /**
     * Starts at LEFT, but no button is marked selected until a click or a call to
     * setSwitchToggleState.
     */
    private var selectedPosition: SwitchPosition = SwitchPosition.LEFT

    private var toggleListener: SwitchToggleListener? = null

    enum class SwitchPosition {
        LEFT, CENTER, RIGHT
    }

    interface SwitchToggleListener {
        fun onSwitchChanged(newPosition: SwitchPosition)
    }

    private val clickListener = ButtonClickListener()

    private var leftText: String? = null
    private var centerText: String? = null
    private var rightText: String? = null
    /**
     * Set only by the attribute constructor. When null, the buttons keep the text colour from the
     * inflated layout.
     */
    private var textColor: ColorStateList? = null

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {

        initView()

        // All three text attributes are required: setSwitchTexts throws IllegalArgumentException
        // during inflation if any of them is missing or empty.
        val attributes = getContext().obtainStyledAttributes(attrs, R.styleable.SyvonexPlayerSwitch)

        val aLeftSwitchText = attributes.getString(R.styleable.SyvonexPlayerSwitch_syvonex_player_leftSwitch)
        val aCenterSwitchText = attributes.getString(R.styleable.SyvonexPlayerSwitch_syvonex_player_centerSwitch)
        val aRightSwitchText = attributes.getString(R.styleable.SyvonexPlayerSwitch_syvonex_player_rightSwitch)

        textColor = attributes.getColorStateList(R.styleable.SyvonexPlayerSwitch_syvonex_player_textColor)

        attributes.recycle()

        // Adds the three buttons. Each call replaces the buttons of an earlier call.
        setSwitchTexts(aLeftSwitchText, aCenterSwitchText, aRightSwitchText)

        // The same background is also set on each button.
        setBackgroundResource(DrawableIds.syvonex_player_switch_background)
    }

    // click listener

    private inner class ButtonClickListener : OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.leftButton -> setCurrentSelection(this@SyvonexPlayerSwitch, SwitchPosition.LEFT)
                R.id.centerButton -> setCurrentSelection(this@SyvonexPlayerSwitch, SwitchPosition.CENTER)
                R.id.rightButton -> setCurrentSelection(this@SyvonexPlayerSwitch, SwitchPosition.RIGHT)
            }
            // Runs after any click on these buttons, which are the only views this listener is set
            // on.
            notifyToggleListener(this@SyvonexPlayerSwitch)
        }
    }

    private fun updateButtonSelection() {

        // The !! calls throw if setSwitchTexts has not yet added the buttons.
        val leftButton = findViewById<Button>(R.id.leftButton)!!
        val rightButton = findViewById<Button>(R.id.rightButton)!!
        val centerButton = findViewById<Button>(R.id.centerButton)!!

        leftButton.isSelected = false
        centerButton.isSelected = false
        rightButton.isSelected = false

        when (selectedPosition) {
            SwitchPosition.LEFT -> {
                leftButton.isSelected = true
            }
            SwitchPosition.CENTER -> {
                centerButton.isSelected = true
            }
            SwitchPosition.RIGHT -> {
                rightButton.isSelected = true
            }
        }
    }

    // public methods

    fun setSwitchToggleListener(listener: SwitchToggleListener) {
        toggleListener = listener
    }

    /**
     * Updates the buttons only; the toggle listener is not called.
     */
    fun setSwitchToggleState(position: SwitchPosition) {
        this.selectedPosition = position
        updateButtonSelection()
    }

    fun setSwitchTexts(aLeftSwitchText: String?, aCenterSwitchText: String?, aRightSwitchText: String?) {

        leftText = aLeftSwitchText
        centerText = aCenterSwitchText
        rightText = aRightSwitchText

        // Checked in the order left, centre, right, stopping at the first null or empty text. The
        // fields are already overwritten by then, while the old buttons stay in place.
        if (leftText.isNullOrEmpty()) {
            throw IllegalArgumentException("switchLeftText cannot be empty")
        }

        leftText = aLeftSwitchText

        if (centerText.isNullOrEmpty()) {
            throw IllegalArgumentException("switchCenterText cannot be empty")
        }

        centerText = aCenterSwitchText

        if (rightText.isNullOrEmpty()) {
            throw IllegalArgumentException("switchRightText cannot be empty")
        }

        rightText = aRightSwitchText

        // New buttons start unselected, so call setSwitchToggleState after this to show
        // selectedPosition again.
        removeAllViews()
        // Inflated with this as parent but not attached, so the button's layout params come from
        // this LinearLayout before addView.
        val leftButton = LayoutInflater.from(context).inflate(R.layout.syvonex_player_layout_mode_button, this, false) as Button
        leftButton.setOnClickListener(clickListener)
        leftButton.id = R.id.leftButton
        leftButton.text = leftText
        textColor?.let { leftButton.setTextColor(it) }
        // Only the left button is forced to a single line; the centre and right buttons get
        // centred gravity instead.
        leftButton.isSingleLine = true
        leftButton.setBackgroundResource(DrawableIds.syvonex_player_switch_background)
        addView(leftButton)

        val centerButton = LayoutInflater.from(context).inflate(R.layout.syvonex_player_layout_mode_button, this, false) as Button
        centerButton.setOnClickListener(clickListener)
        centerButton.id = R.id.centerButton
        centerButton.gravity = Gravity.CENTER

        centerButton.text = centerText
        textColor?.let { centerButton.setTextColor(it) }
        centerButton.setBackgroundResource(DrawableIds.syvonex_player_switch_background)
        addView(centerButton)

        val rightButton = LayoutInflater.from(context).inflate(R.layout.syvonex_player_layout_mode_button, this, false) as Button
        rightButton.setOnClickListener(clickListener)
        rightButton.id = R.id.rightButton
        rightButton.gravity = Gravity.CENTER

        rightButton.text = rightText
        textColor?.let { rightButton.setTextColor(it) }
        rightButton.setBackgroundResource(DrawableIds.syvonex_player_switch_background)
        addView(rightButton)
    }

    fun setButtonVisibility(position: SwitchPosition, visibility: Int) {

        val button = when (position) {
            SwitchPosition.LEFT -> findViewById<View>(R.id.leftButton)
            SwitchPosition.CENTER -> findViewById<View>(R.id.centerButton)
            SwitchPosition.RIGHT -> findViewById<View>(R.id.rightButton)
        }

        // Does nothing when the buttons have not been added yet, unlike updateButtonSelection.
        button?.visibility = visibility
    }

    private fun initView() {
        orientation = HORIZONTAL

        // Child layout weights are shared out against a total of 3.
        weightSum = 3f
    }
}
