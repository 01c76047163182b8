/*
 * Lists drills in a RecyclerView, showing one placeholder row when the list is empty and otherwise
 * one row per drill. The row whose name equals activeDrill gets a selected border. getItemCount
 * and getItemViewType together decide which holder kind onCreateViewHolder inflates, and
 * onBindViewHolder fills only drill rows. Clicks on a row's name or delete icon go through the two
 * listener properties. These are read at click time, so they may be set after rows are bound.
 */
package tv.syvonex.coaching.ui.controller.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.view.HasView
import tv.syvonex.coaching.R
import tv.syvonex.coaching.ResourceIds
import tv.syvonex.coaching.core.presentation.model.Drill

class DrillListAdapter(
    private val drills: MutableList<Drill>,
    private val activeDrill: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onNameClick: ((String) -> Unit)? = null
    private var onDeleteClick: ((Drill) -> Unit)? = null

    var nameListener: ((String) -> Unit)?
        get() = onNameClick
        set(listener) {
            onNameClick = listener
        }

    var deleteListener: ((Drill) -> Unit)?
        get() = onDeleteClick
        set(listener) {
            onDeleteClick = listener
        }

    /**
     * Replaces the contents of the list passed to the constructor in place, so the caller's list
     * changes too.
     */
    fun setDrills(list: List<Drill>) {
        drills.clear()
        drills.addAll(list)
    }

    override fun getItemCount(): Int {
        // an empty list still shows one placeholder row
        if (drills.size > 0) {
            return drills.size
        } else {
            return 1
        }
    }

    class DrillItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), HasView {
        override val view: View
            get() = itemView
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), HasView {
        override val view: View
            get() = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_EMPTY -> {
                val view = inflater.inflate(R.layout.layout_drill_list_empty_view, parent, false)
                EmptyViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.select_drill_layout_item, parent, false)
                DrillItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EmptyViewHolder -> {
            }
            is DrillItemViewHolder -> {
                val drill = drills.get(position)
                if (activeDrill == drill.name) {
                    holder.view.findViewById<LinearLayout>(ResourceIds.drill_item)!!
                        .setBackgroundResource(R.drawable.background_border_drill_selected)
                } else {
                    // Clearing the background is needed because a recycled holder may still carry
                    // the selected border from an earlier position.
                    holder.view.findViewById<LinearLayout>(ResourceIds.drill_item)!!.setBackground(null)
                }
                holder.view.findViewById<TextView>(ResourceIds.drill_item_name)!!.text = drill.name
                holder.view.findViewById<TextView>(ResourceIds.drill_item_name)!!.setOnClickListener {
                   // A null name reaches the listener as an empty string.
                   nameListener?.invoke(drill.name.orEmpty())
                }
                holder.view.findViewById<ImageView>(ResourceIds.delete_drill_button)!!.setOnClickListener {
                    deleteListener?.invoke(drill)
                }
            }
        }
    }

    companion object {
        const val TYPE_EMPTY = 0
        const val TYPE_ITEM = 1
        private const val TYPE_UNDEFINED = -1
    }

    /**
     * When the list is empty, position 0 maps to TYPE_EMPTY, which matches the count of 1. With
     * three drills, for example, positions 0 to 2 give TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (drills.isEmpty()) {
            TYPE_EMPTY
        } else if (position >= 0 && position < drills.size) {
            TYPE_ITEM
        } else {
            TYPE_UNDEFINED
        }
    }
}
