/*
 * Shows a fixed list of ActionType entries as tappable tag buttons and reports the tapped entry's
 * TagType to a TagSelectionListener. Two delegated flags decide whether the GENERAL_START and
 * GENERAL_END buttons are enabled. Every assignment to either flag redraws all rows, while all
 * other tag types stay enabled. Both flags start false, so those two buttons stay disabled until
 * the caller sets them.
 */
package tv.syvonex.coaching.ui.controller.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvonex.playerui.presentation.tagging.ActionType
import com.syvonex.playerui.presentation.tagging.ActionTypeFactory
import com.syvonex.tagging.model.TagType
import kotlinx.android.extensions.LayoutContainer
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import tv.syvonex.coaching.R
import tv.syvonex.coaching.ResourceIds
import tv.syvonex.coaching.util.ViewUtils

class RealtimeTagAdapter(private val actionTypes: List<ActionType>, private val listener: TagSelectionListener): RecyclerView.Adapter<RealtimeTagAdapter.TagViewHolder>(){

    /**
     * Observable delegate whose afterChange refreshes the whole adapter after each assignment,
     * even one that keeps the same value.
     */
    private class StartEnabledProperty(initialValue:Boolean, private val adapter: RealtimeTagAdapter): ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            adapter.notifyDataSetChanged()
        }
    }

    private class EndEnabledProperty(initialValue: Boolean, private val adapter: RealtimeTagAdapter): ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            adapter.notifyDataSetChanged()
        }
    }

    class TagViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Set on every bind so the click handler reads the entry this reused holder currently
         * shows.
         */
        lateinit var actionType : ActionType

    }

    override fun onViewRecycled(holder: TagViewHolder) {
        super.onViewRecycled(holder)
        // Clears the click listener so a recycled row cannot fire for the tag it showed before.
        holder.itemView.findViewById<View>(ResourceIds.realtime_tag_root)!!.setOnClickListener(null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_create_realtime_tag, parent, false))
    }

    override fun getItemCount(): Int {
        return actionTypes.size
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.actionType = actionTypes[position]

        holder.itemView.findViewById<ImageView>(ResourceIds.custom_button_icon)!!.context?.let{context->

            val color= ActionTypeFactory.getValueOrUnset(holder.actionType, R.color.controller_image_button_colorselector)

            // A value above -1 from getValueOrUnset is used as the icon's tint colour; otherwise
            // the icon loads untinted.
            val drawable = if(color> -1) {
                ViewUtils.createTintedDrawable(context,color, holder.actionType.iconRes)
            } else ViewUtils.loadDrawable(context,holder.actionType.iconRes)
            holder.itemView.findViewById<ImageView>(ResourceIds.custom_button_icon)!!.setImageDrawable(drawable)
        }


        holder.itemView.findViewById<TextView>(ResourceIds.custom_button_name)!!.text = holder.actionType.title
        // The click reads holder.actionType when tapped, so it reports whatever entry was bound
        // last.
        holder.itemView.findViewById<View>(ResourceIds.realtime_tag_root)!!.setOnClickListener {
            listener.onTagSelected(holder.actionType.type)
        }

        // Enabled state is written for the root, name and icon on every bind because holders are
        // reused. Without the else branch, a row that last showed a disabled start or end tag
        // would stay disabled.
        when(actionTypes[position].type) {
            TagType.GENERAL_START-> {
                holder.itemView.findViewById<View>(ResourceIds.realtime_tag_root)!!.isEnabled = shouldStartGameTagBeEnabled
                holder.itemView.findViewById<View>(ResourceIds.custom_button_name)!!.isEnabled = shouldStartGameTagBeEnabled
                holder.itemView.findViewById<View>(ResourceIds.custom_button_icon)!!.isEnabled = shouldStartGameTagBeEnabled
            }
            TagType.GENERAL_END-> {
                holder.itemView.findViewById<View>(ResourceIds.realtime_tag_root)!!.isEnabled = shouldEndGameTagBeEnabled
                holder.itemView.findViewById<View>(ResourceIds.custom_button_name)!!.isEnabled = shouldEndGameTagBeEnabled
                holder.itemView.findViewById<View>(ResourceIds.custom_button_icon)!!.isEnabled = shouldEndGameTagBeEnabled
            }
            else->{
                holder.itemView.findViewById<View>(ResourceIds.realtime_tag_root)!!.isEnabled = true
                holder.itemView.findViewById<View>(ResourceIds.custom_button_name)!!.isEnabled = true
                holder.itemView.findViewById<View>(ResourceIds.custom_button_icon)!!.isEnabled = true
            }
        }
    }

    /**
     * Assigning either flag triggers notifyDataSetChanged through its delegate, so each assignment
     * rebinds every row.
     */
    var shouldStartGameTagBeEnabled: Boolean by StartEnabledProperty(false, this)

    var shouldEndGameTagBeEnabled: Boolean by EndEnabledProperty(false, this)

}
