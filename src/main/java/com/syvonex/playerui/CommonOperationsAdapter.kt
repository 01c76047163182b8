/*
 * Fills a settings menu from TagRequest items and picks a row layout by each item's source: check
 * rows for the show-tags and motions toggles, radio rows for video quality, title rows for group
 * labels, and simple rows for everything else. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills the row and wires its taps. Toggle and
 * radio changes go out through OperationListener. The ToggleState objects supply the initial check
 * state, and RadioSelection tracks the chosen quality row.
 */
package com.syvonex.playerui

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter for common operations.
 * Supports also some toggle operations - use_motions and show_tags.
 */
class CommonOperationsAdapter(
        private val items: List<TagRequest>,
        private val listener: OperationListener,
        private val motions: ToggleState?,
        private val showTags: ToggleState?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null when the adapter is built through the primary constructor. Radio rows dereference
     * it with !!, so a list that holds VIDEO_QUALITY items needs the secondary constructor with a
     * non-null selection.
     */
    private var selection: RadioSelection? = null
    constructor(
            items: List<TagRequest>,
            listener: OperationListener,
            selection: RadioSelection?,
            motions: ToggleState?,
            showTags: ToggleState?,
    ) : this(items, listener, motions, showTags) {
        this.selection = selection
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * These numbers must match the cases in onCreateViewHolder: 0 check, 1 simple, 2 radio, 3
     * title.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position].source == MenuOption.SHOW_TAGS ||
                    items[position].source == MenuOption.USE_MOTIONS -> 0
            items[position].source == MenuOption.VIDEO_QUALITY -> 2
            items[position].source == MenuOption.GROUP_LABEL -> 3
            else -> 1
        }
    }

    /**
     * Returns the view type, so every row of the same kind reports the same id.
     */
    override fun getItemId(position: Int): Long {
        return getItemViewType(position).toLong()
    }

    /**
     * Holders are recycled, so every listener is set again on each bind. Handlers re-read the row
     * through holder.getAdapterPosition() when tapped and ignore -1.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Simple rows have no action of their own; a tap only logs the item's source.
        if (holder is SimpleViewHolder) {
            holder.view.setOnClickListener {
                val itemPosition = holder.getAdapterPosition()
                if (itemPosition != -1) {
                    Log.e(TAG, "Undefined tag in CommonOperationAdapter; tag = ${items[itemPosition].source}")
                }
            }
        } else if (holder is CheckViewHolder) {
            // Stays 0 for any source other than the two toggles, which leaves the default
            // background set in CheckViewHolder's init.
            var icon = 0
            when (item.source) {
                MenuOption.SHOW_TAGS -> {
                    icon = DrawableIds.syvonex_player_icv_player_tags
                    // A null ToggleState shows as unchecked. The adapter only reads enabled, so a
                    // later rebind shows whatever value the ToggleState holds at that time.
                    holder.checkBox.setChecked(showTags?.enabled ?: false)
                    holder.textView.setText(if (showTags?.enabled == true) {
                        R.string.syvonex_player_hide_tags
                    } else {
                        R.string.syvonex_player_show_tags
                    })
                }
                MenuOption.USE_MOTIONS -> {
                    icon = DrawableIds.syvonex_player_icv_player_motion
                    val useMotions = motions?.enabled ?: false
                    holder.checkBox.setChecked(useMotions)
                    holder.textView.setText(if (useMotions) {
                        R.string.syvonex_player_disable_motions
                    } else {
                        R.string.syvonex_player_use_motions
                    })
                }
                else -> Log.e(TAG, "Undefined tag in CommonOperationAdapter; tag = ${item.source}")
            }
            if (icon != 0) {
                val context = holder.checkBox.context
                val drawable = DrawableCache.getTintedDrawable(context,
                        R.color.syvonex_player_menu_buttons_selector,
                        icon)
                holder.checkBox.background = drawable
            }
            // Tapping the label flips the box. setChecked then fires the change listener set
            // below, which updates the text again and notifies the OperationListener.
            holder.textView.setOnClickListener {
                val itemPosition = holder.getAdapterPosition()
                if (itemPosition != -1) {
                    val taskType = items[itemPosition]
                    // Read from the box's current state rather than from ToggleState; for example,
                    // a checked box gives enabled = false.
                    val enabled = !holder.checkBox.isChecked()
                    when (taskType.source) {
                        MenuOption.SHOW_TAGS -> {
                            holder.checkBox.setChecked(enabled)
                            holder.textView.setText(if (enabled) {
                                R.string.syvonex_player_hide_tags
                            } else {
                                R.string.syvonex_player_show_tags
                            })
                        }
                        MenuOption.USE_MOTIONS -> {
                            holder.checkBox.setChecked(enabled)
                            holder.textView.setText(if (enabled) {
                                R.string.syvonex_player_disable_motions
                            } else {
                                R.string.syvonex_player_use_motions
                            })
                        }
                        else -> Log.e(TAG, "Undefined tag in CommonOperationAdapter; tag = ${taskType.source}")
                    }
                }
            }
            // This is the one path that reports toggle changes, whether they come from tapping the
            // box or from the label handler above.
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                val itemPosition = holder.getAdapterPosition()
                if (itemPosition != -1) {
                    val taskType = items[itemPosition]
                    when (taskType.source) {
                        MenuOption.SHOW_TAGS -> {
                            holder.textView.setText(if (isChecked) {
                                R.string.syvonex_player_hide_tags
                            } else {
                                R.string.syvonex_player_show_tags
                            })
                            listener.onShowTagsChanged(isChecked)
                        }
                        MenuOption.USE_MOTIONS -> {
                            holder.textView.setText(if (isChecked) {
                                R.string.syvonex_player_disable_motions
                            } else {
                                R.string.syvonex_player_use_motions
                            })
                            listener.onMotionsChanged(isChecked)
                        }
                        else -> Log.e(TAG, "Undefined tag in CommonOperationAdapter; tag = ${taskType.source}")
                    }
                }
            }
        } else if (holder is RadioViewHolder) {
            if (item.source == MenuOption.VIDEO_QUALITY) {
                // The row is checked when its adapter position equals base + offset; for example,
                // base 2 and offset 1 check the row at position 3.
                holder.radioButtonView.setChecked(selection!!.getPosition() == position)
                holder.text.value.setText(item.note)
                val clickListener = View.OnClickListener {
                    val itemPosition = holder.getAdapterPosition()
                    // Ignores taps on the row that is already selected and on holders no longer in
                    // the list.
                    if (selection!!.getPosition() != itemPosition && itemPosition != -1) {
                        // Stores the choice relative to base. Tapping position 4 with base 2 sets
                        // offset to 2, and that offset, not the adapter position, goes to
                        // onRadioSelected.
                        selection!!.offset = itemPosition - selection!!.base
                        listener.onRadioSelected(selection!!.offset)
                        // notifyDataSetChanged() is posted to the view's queue, so it runs after
                        // this click handler returns.
                        it.post { notifyDataSetChanged() }
                    }
                }
                // The row and the button share one handler, so a tap on either one selects the
                // row.
                holder.view.setOnClickListener(clickListener)
                holder.radioButtonView.setOnClickListener(clickListener)
            }
        } else if (holder is TitleViewHolder) {
            holder.text.value.setText(item.note)
        }
    }

    /**
     * Each view type inflates its own layout with attachToRoot false, because RecyclerView
     * attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.syvonex_player_action_check_item, parent, false)
                CheckViewHolder(view)
            }
            1 -> {
                val view = inflater.inflate(R.layout.syvonex_player_action_simple_item, parent, false)
                SimpleViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.syvonex_player_action_radio_item, parent, false)
                RadioViewHolder(view)
            }
            3 -> {
                val view = inflater.inflate(R.layout.syvonex_player_action_title_item, parent, false)
                TitleViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.syvonex_player_action_simple_item, parent, false)
                SimpleViewHolder(view)
            }
        }
    }

    /**
     * Looks up its image and text views but exposes neither; binding only sets a click listener on
     * the root view.
     */
    internal class SimpleViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val image: Lazy<ImageView> = view.findLazyView(R.id.image)
        private val item_text: Lazy<TextView> = view.findLazyView(R.id.text)

    }

    internal class CheckViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val check: Lazy<CheckBox> = view.findLazyView(R.id.check)
        private val text: Lazy<TextView> = view.findLazyView(R.id.text)

        val checkBox: CheckBox
            get() {
                return check.value
            }

        val textView: TextView
            get() {
                return text.value
            }

        /**
         * Gives every new check row the untinted tags icon as its starting background.
         * onBindViewHolder replaces it with a tinted icon for SHOW_TAGS and USE_MOTIONS.
         */
        init {
            val context = view.context
            val drawable =
                    DrawableCache.getDrawable(context, DrawableIds.syvonex_player_icv_player_tags)
            checkBox.setBackground(drawable)
        }
    }

    /**
     * Exposes the radio button and its label. The text field stays a Lazy, so callers read
     * text.value.
     */
    internal class RadioViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val radioButton: Lazy<RadioButton> = view.findLazyView(R.id.radio_button)

        val text: Lazy<TextView> = view.findLazyView(R.id.text)

        val radioButtonView: RadioButton
            get() {
                return radioButton.value
            }
    }

        internal class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            val text = view.findLazyView<TextView>(R.id.text)

        }

    /**
     * Receives toggle and quality changes from bound rows. onRadioSelected gets the offset from
     * RadioSelection.base, not an adapter position.
     */
    interface OperationListener {

        fun onShowTagsChanged(checked: Boolean)
        fun onMotionsChanged(checked: Boolean)
        fun onRadioSelected(position: Int)

    }

    /**
     * Tracks the selected radio row as base plus offset. The adapter rewrites offset on each new
     * choice and never changes base.
     */
    class RadioSelection(val base: Int, var offset: Int) {

        fun getPosition(): Int {
            return base + offset
        }

    }
    class ToggleState(var enabled: Boolean)

    companion object {
        private const val TAG = "CommonOperationsAdapter"
    }
}
