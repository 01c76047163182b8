/*
 * Shows each action pair as a list row built from the pair's second ActionType: a cached icon, the
 * title, a tinted end marker when the action is checked, and an enabled or disabled state. A tap
 * on an enabled row sends the fixed event, eventTime and showHint values to the listener.
 * Player-number actions go to onEventTagRequested and all others become a TagData passed to
 * onTagCreated. After each tap the row is disabled, and a Handler re-enables it 500 ms later.
 */
package com.syvonex.playerui

import android.os.Handler
import android.util.Log
import android.util.Pair
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvonex.core.model.VideoMode
import com.syvonex.playerui.presentation.tagging.ActionType
import com.syvonex.playerui.presentation.tagging.ActionTypeFactory
import com.syvonex.tagging.model.TagData
import com.syvonex.tagging.model.TagType
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

internal class AdminOperationsAdapter(private val event: VideoMode,
    private val actions: List<Pair<ActionType, ActionType>>,
    private val eventTime: Long, private var showHint: Boolean,
    private val listener: AdminOperationsAdapter.ActionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed only by icon resource id, so the tint chosen on the first bind of an icon is reused
     * for every later row with that icon, whatever that row's enabled state is.
     */
    private val viewCache = SparseArray<VectorDrawableCompat>()
    /**
     * The no-argument Handler uses the Looper of the thread that builds the adapter, and it runs
     * the delayed re-enable of clicked rows.
     */
    private val handler = Handler()

    companion object

    /**
     * Player-number actions call onEventTagRequested instead of onTagCreated, so the listener can
     * gather more input before a tag exists.
     */
    interface ActionListener {
        fun onTagCreated(type: TagData)
        fun onEventTagRequested(eventTime: Long, event: VideoMode, showHint: Boolean)
    }

    class ActionViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val image: ImageView by v.findLazyView<ImageView>(R.id.image)
        val text: TextView by v.findLazyView<TextView>(R.id.text)
        val rootView: View = v


    }

    override fun getItemCount(): Int {
        return this.actions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val actionHolder = holder as ActionViewHolder
        // Only the second element of each pair is displayed and acted on.
        val action1 = this.actions[position].second

        // An icon id of zero or less leaves the image view as it was.
        if (action1.iconRes > 0) {
            var drawable: VectorDrawableCompat? = viewCache.get(action1.iconRes)
            if (drawable == null) {
                var color = 0
                if (action1.isEnabled)
                    color = ActionTypeFactory.getValueOrUnset(action1, R.color.syvonex_player_tag_menu_tint)
                else
                    color = R.color.syvonex_player_tagging_hint_text_color
                // A color id above zero gives a tinted drawable and anything else gives the
                // untinted one.
                if (color > 0)
                    drawable = DrawableCache.getTintedDrawable(actionHolder.image.context, color, action1.iconRes)
                else
                    drawable = DrawableCache.getDrawable(actionHolder.image.context, action1.iconRes)
                viewCache.put(action1.iconRes, drawable)
            }
            actionHolder.image.setImageDrawable(drawable)
        }

        actionHolder.text.text = action1.title

        if (action1.isChecked) {
            actionHolder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    DrawableCache.getTintedDrawable(actionHolder.text.context, R.color.syvonex_player_color_accent,
                            DrawableIds.syvonex_player_icv_add_tag_notification), null)
            // The end padding is in pixels.
            actionHolder.text.setPaddingRelative(0, 0, 4, 0)
        } else {
            actionHolder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    null, null)
        }

        if (action1.isEnabled) {
            actionHolder.text.isEnabled = true
            actionHolder.image.isEnabled = true
            actionHolder.rootView.setOnClickListener {
                // A value of -1 means the holder no longer has an adapter position, and the tap is
                // then ignored.
                val position = actionHolder.adapterPosition
                if (position != -1) {
                    val type = position.let { actions[it].second }
                    if (type != null) {
                        // Disabling the row drops further taps until the posted runnable turns it
                        // back on 500 ms later.
                        actionHolder.rootView.isEnabled = false
                        if (type.type == TagType.PLAYER_NUMBER) {
                            listener?.onEventTagRequested(eventTime, event, showHint)
                        } else {
                            listener?.onTagCreated(TagData(type.type, eventTime, event, showHint))
                        }
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                actionHolder.rootView.isEnabled = true
                            }
                        }, 500)
                    } else {
                        Log.e("AdminOperationsAdapter", "Action Type of event doesn't detected.. Exiting...")
                    }

                }
            }
        } else {
            actionHolder.text.isEnabled = false
            actionHolder.image.isEnabled = false
            // Clearing the listener stops a recycled holder that was enabled before from still
            // reacting to taps.
            actionHolder.rootView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // attachToRoot is false because RecyclerView adds the view itself.
        val view = inflater.inflate(R.layout.syvonex_player_action_simple_item, parent, false)
        return AdminOperationsAdapter.ActionViewHolder(view)
    }
}
