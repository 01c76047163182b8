/*
 * A FrameLayout that inflates an operations panel with a RecyclerView and an exit button, and
 * animates itself in and out when its visibility changes. The InteractionListener supplies the
 * show/hide animation pair and the adapter; assigning it caches both and reports whether the
 * adapter has items. Showing attaches the cached adapter to the list and plays the first
 * animation; hiding plays the second and defers GONE until the next animation frame. Without a
 * listener, visibility changes pass straight through.
 */
package com.syvonex.playerui.ui.menu

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.syvonex.playerui.R

class OperationsView : FrameLayout {

    companion object

    private var controlsList: RecyclerView? = null
    private var exitButton: View? = null
    private var animations: Pair<out Animation, out Animation>? = null
    private var adapter: RecyclerView.Adapter<*>? = null

    var interactionListener: InteractionListener? = null
        set(v) {
            field = v
            animations = v?.animations
            adapter = v?.adapter
            if (null != v) {
                // Throws if the listener provides no adapter, so a listener must expose one before
                // it is assigned.
                v.setHasItems((adapter?.itemCount ?: throw NullPointerException()) > 0)
            }
        }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Looks the child views up again because onDetachedFromWindow clears them; the inflated
        // layout is still a child, so the ids resolve again.
        controlsList = findViewById(R.id.controls_list)
        exitButton = findViewById<View>(R.id.exit)?.also {
            it.setOnClickListener { visibility = GONE }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        controlsList = null
        exitButton?.setOnClickListener(NoOpClickListener)
        exitButton = null
    }

    override fun setVisibility(visibility: Int) {
        animations?.also {
            when (visibility) {
                View.VISIBLE -> {
                    with(it.first) {
                        // A zero duration is replaced with 350 ms, which changes the listener's
                        // Animation object itself.
                        if (0L == duration) {
                            duration = 350L
                        }
                        super.setVisibility(visibility)
                        (controlsList ?: throw NullPointerException()).adapter = adapter
                        this@OperationsView.startAnimation(this)
                        this@OperationsView.postOnAnimation(NoOpRunnable)
                    }
                }
                // Both GONE and INVISIBLE end as GONE once the posted frame callback runs; the
                // exit button's click also reaches this branch.
                View.GONE, View.INVISIBLE -> {
                    with(it.second) {
                        if (0L == duration) {
                            duration = 350L
                        }
                        this@OperationsView.startAnimation(this)
                        this@OperationsView.postOnAnimation {
                            super.setVisibility(View.GONE)
                        }
                    }
                }
                else -> {

                }
            }
        } ?: super.setVisibility(visibility)
    }

    /**
     * Called from every constructor; the !! makes construction fail if the layout lacks the exit
     * id.
     */
    private fun initViews() {
        val v = View.inflate(context, R.layout.syvonex_player_operations_view, this)
        controlsList = v.findViewById(R.id.controls_list)
        exitButton = v.findViewById<View>(R.id.exit)!!.also {
            it.setOnClickListener { visibility = GONE }
        }
    }

    interface InteractionListener {

        fun setHasItems(hasItems: Boolean)

        val animations: Pair<out Animation, out Animation>?

        val adapter: RecyclerView.Adapter<*>?
    }

    private object NoOpClickListener : View.OnClickListener {

        override fun onClick(view: View) {}
    }

    private object NoOpRunnable : Runnable {

        override fun run() {}
    }
}
