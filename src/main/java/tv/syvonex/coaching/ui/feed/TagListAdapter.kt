/*
 * Renders a RecyclerView list of SectionTagItem values as tag rows and section rows, or as a
 * single placeholder row when the list is empty. Assigning items replaces the list and redraws it
 * through an observable delegate. getItemViewType picks a view type per position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Binding wires
 * row taps to Listener.onTimeClicked with a millisecond time and the more icon to
 * Listener.onMoreClicked. Rows that start a new group get a visible divider and a 10dp top margin;
 * onViewRecycled resets that state and clears click listeners before a holder is reused.
 */
package tv.syvonex.coaching.ui.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvonex.playerui.presentation.tagging.ActionTypeFactory
import com.syvonex.tagging.model.TagType
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.presentation.model.SectionItem
import tv.syvonex.coaching.core.presentation.model.SectionTagItem
import tv.syvonex.coaching.core.presentation.model.TagItem
import tv.syvonex.coaching.core.util.TimeFormatter
import tv.syvonex.coaching.util.ViewUtils
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlin.properties.Delegates

class TagListAdapter(
	items: List<SectionTagItem>,
	private var listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Every assignment, even of an equal list, triggers a full notifyDataSetChanged.
	 */
	var items: List<SectionTagItem> by Delegates.observable(items) { _, _, _ -> notifyDataSetChanged() }

	companion object {
		/**
		 * View type for the single placeholder row shown while items is empty.
		 */
		const val EMPTY_VIEW_TYPE = 0
		const val TAG_VIEW_TYPE = 1
		const val SECTION_VIEW_TYPE = 2
	}

	interface Listener {
		fun onMoreClicked(anchorView: View, item: SectionTagItem)
		/**
		 * dateTime is the item's time in milliseconds, the same value the rows format for display.
		 */
		fun onTimeClicked(dateTime: Long)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		return when(viewType) {
			EMPTY_VIEW_TYPE -> {
				val view = inflater.inflate(R.layout.layout_empty_metadata, parent, false)
				EmptyViewHolder(view)
			}
			TAG_VIEW_TYPE -> {
				val view = inflater.inflate(R.layout.layout_item_tag, parent, false)
				TagViewHolder(view)
			}
			SECTION_VIEW_TYPE -> {
				val view = inflater.inflate(R.layout.layout_item_section, parent, false)
				SectionViewHolder(view)
			}
			else -> {
				val view = inflater.inflate(R.layout.layout_item_tag, parent, false)
				TagViewHolder(view)
			}
		}
	}

	override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
		super.onViewRecycled(holder)
		if (holder is TagViewHolder) {
			// Binding only ever applies the group-start state, so recycling restores the hidden
			// divider and 0 top margin before the holder is reused.
			applyDividerState(holder.tagRoot, holder.divider, true)
			holder.tagRoot.setOnClickListener(null)
			holder.moreOptionIcon.setOnClickListener(null)
		}
		if (holder is SectionViewHolder) {
			applyDividerState(holder.sectionRoot, holder.divider, true)
			holder.sectionRoot.setOnClickListener(null)
			holder.moreOptionIcon.setOnClickListener(null)
		}
	}

	/**
	 * Reports 1 for an empty list so the placeholder row is shown; e.g. 0 items gives 1 row, while
	 * 3 items give 3 rows.
	 */
	override fun getItemCount() = if (items.isEmpty()) 1 else items.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// The placeholder has nothing to bind, and items[position] would fail on the empty list.
		if (holder is EmptyViewHolder) return

		val item = items[position]
		// The holder type decides the cast, matching what getItemViewType returned for the same
		// position.
		if (holder is TagViewHolder) bindTagViewHolder(holder, item as TagItem)
		if (holder is SectionViewHolder) bindSectionViewHolder(holder, item as SectionItem)
	}

	override fun getItemViewType(position: Int): Int {
		if (items.isEmpty()) return EMPTY_VIEW_TYPE

		val item = items[position]
		return when (item) {
			is TagItem -> TAG_VIEW_TYPE
			is SectionItem -> SECTION_VIEW_TYPE
			else -> return -1
		}
	}

	private fun bindTagViewHolder(holder: TagViewHolder, b: TagItem) {
		// Only the group-start case is set here; the default state comes from onViewRecycled.
		if (b.isStartOfNextGroup) {
			applyDividerState(holder.tagRoot, holder.divider, false)
		}

		val context = holder.tagImage.context

		// Convert to Action Type
		val actionType = ActionTypeFactory.findActionType(context, b.tagType ?: TagType.UNKNOWN)

		// Player-number tags append playerNumberMetadata to the title and use a tinted icon; other
		// tags use the plain icon, or none when iconRes is not positive.
		if (actionType.type == TagType.PLAYER_NUMBER) {
			holder.tagName.text = actionType.title + b.playerNumberMetadata
			holder.tagImage.setImageDrawable(
				ViewUtils.getCachedTintedDrawable(context, R.color.syvonex_player_tag_icon_default_color, actionType.iconRes)
			)
		} else {
			holder.tagName.text = actionType.title
			if (actionType.iconRes > 0) {
				holder.tagImage.setImageDrawable(ViewUtils.getCachedDrawable(context, actionType.iconRes))
			} else {
				holder.tagImage.setImageDrawable(null)
			}
		}

		// Milliseconds are truncated to whole seconds before formatting, e.g. 90500 becomes 90; a
		// null time sets the text to null.
		holder.tagTime.text = b.time?.let { TimeFormatter.formatHhMmSs(TimeUnit.MILLISECONDS.toSeconds(it.toLong())) }

		// Tapping a row whose item has no time does nothing.
		holder.tagRoot.setOnClickListener {
			b.time?.let { time ->
				listener.onTimeClicked(time.toLong())
			}
		}

		holder.moreOptionIcon.setOnClickListener { listener.onMoreClicked(it, b) }

	}

	private fun bindSectionViewHolder(holder: SectionViewHolder, b: SectionItem) {
		if (b.isStartOfNextGroup) {
			applyDividerState(holder.sectionRoot, holder.divider, false)
		}

		// The section's sortedNumber fills the section_count format string.
		holder.sectionCount.text = holder.sectionCount.context.getString(R.string.section_count, b.sortedNumber)
		holder.sectionName.text = b.title
		// A missing start or end is passed to the format string as an empty string.
		holder.sectionTime.text = holder.sectionTime.context.getString(R.string.section_time_range,
				b.startTime?.let { TimeFormatter.formatHhMmSs(TimeUnit.MILLISECONDS.toSeconds(it.toLong())) } ?: "",
				b.endTime?.let { TimeFormatter.formatHhMmSs(TimeUnit.MILLISECONDS.toSeconds(it.toLong())) } ?: ""
		)
		// Tapping a section reports its start time; a section with no start does nothing.
		holder.sectionRoot.setOnClickListener {
			b.startTime?.let { time ->
				listener.onTimeClicked(time.toLong())
			}
		}

		holder.moreOptionIcon.setOnClickListener { listener.onMoreClicked(it, b) }
	}

	/**
	 * With show = true the divider is hidden and the top margin is 0; with show = false the
	 * divider is visible and the margin is 10dp, e.g. 25 px at density 2.5. New ConstraintLayout
	 * params are copied from the current ones and reassigned so the margin takes effect.
	 */
	private fun applyDividerState(root: View, divider: View, show: Boolean) {
		if (show) {
			divider.visibility = View.GONE
			with(ConstraintLayout.LayoutParams(root.layoutParams)) {
				topMargin = root.context.resources.let { (it.displayMetrics.density * 0).roundToInt() }
				root.layoutParams = this
			}
		}
		else {
			divider.visibility = View.VISIBLE
			with(ConstraintLayout.LayoutParams(root.layoutParams)) {
				topMargin = root.context.resources.let { (it.displayMetrics.density * 10).roundToInt() }
				root.layoutParams = this
			}
		}
	}

	inner class EmptyViewHolder(private val rootView: View): RecyclerView.ViewHolder(rootView)

	inner class TagViewHolder(private val rootView: View): RecyclerView.ViewHolder(rootView) {
		/**
		 * Every lookup is non-null asserted, so a layout missing any of these ids fails as soon as
		 * the holder is created.
		 */
		val tagName = itemView.findViewById<TextView>(R.id.tag_name)!!
		val tagImage = itemView.findViewById<ImageView>(R.id.tag_image)!!
		val divider = itemView.findViewById<View>(R.id.tag_divider_top)!!
		val tagTime = itemView.findViewById<TextView>(R.id.tag_time)!!
		val tagRoot = itemView.findViewById<ConstraintLayout>(R.id.tag_root)!!
		val moreOptionIcon = itemView.findViewById<ImageView>(R.id.tag_more_option_icon)!!
	}

	inner class SectionViewHolder(private val rootView: View): RecyclerView.ViewHolder(rootView) {
		/**
		 * Same non-null asserted lookups as TagViewHolder, against the section layout's ids.
		 */
		val sectionCount = itemView.findViewById<TextView>(R.id.section_count)!!
		val sectionName = itemView.findViewById<TextView>(R.id.section_name)!!
		val sectionTime = itemView.findViewById<TextView>(R.id.section_time)!!
		val sectionRoot = itemView.findViewById<ConstraintLayout>(R.id.section_root)!!
		val divider = itemView.findViewById<View>(R.id.section_divider_top)!!
		val moreOptionIcon = itemView.findViewById<ImageView>(R.id.section_more_option_icon)!!
	}

}
