/*
 * Feeds a RecyclerView with personal clip cards plus an optional trailing footer row.
 * onCreateViewHolder inflates a card or a footer, and onBindViewHolder hands each clip to
 * bindCutClip, which sets texts and visibilities, starts a Glide thumbnail load and, for clips
 * with a download id, registers a per-holder DownloadingListener with the DownloadViewRegistry.
 * Progress events are cached in downloadEvents so a rebound card shows its last known progress,
 * and onViewRecycled unregisters the holder's listener. Taps on the card and its options icon go
 * through one shared listener that reads the clip from the view tag and forwards it to
 * ClipActionListener.
 */
package tv.syvonex.coaching.ui.feed.clip

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.presentation.model.CutClipStatus
import tv.syvonex.coaching.core.presentation.model.DownloadingEvent
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.PersonalClip
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.presentation.download.DownloadViewRegistry
import tv.syvonex.coaching.presentation.download.DownloadingListener
import tv.syvonex.coaching.ui.CoachAuthConfig
import tv.syvonex.coaching.util.ViewUtils

internal class ClipsAdapter(private val context: Context,
                            private val clips: List<PersonalClip>,
                            private var clipListener: ClipActionListener?,
                            private val clipCounts: Map<String, Int>,
                            private var hasHeader: Boolean,
                            private val hasFooter: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Registry that pushes download progress to bound cards; while it is null, bindCutClip hides
     * progress and registers nothing.
     */
    private var downloadListener: DownloadViewRegistry? = null

    /**
     * Loaded once in init and reused for every card whose clip has no thumbnail path.
     */
    private val gradientDrawable: Drawable

    /**
     * One listener shared by all cards and options icons. bindClickListener stores the clip in the
     * view's tag, and this reads it back and dispatches on the view id: the options icon goes to
     * onMoreOptionsClick and the card root goes to onClipClick. Taps are dropped when clipListener
     * is null or the tag is not a PersonalClip.
     */
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            clipListener?.let { clipAdapterListener ->
                v.tag?.takeIf { it is PersonalClip }?.let {
                    val clip = it as PersonalClip
                    when (v.id) {
                        R.id.more_option_icon -> clipAdapterListener.onMoreOptionsClick(v, clip)
                        R.id.root_card_view -> clipAdapterListener.onClipClick(clip)
                    }
                }
            }
        }
    }

    /**
     * Last progress event per id, filled by the holder listeners and read back by clip id on each
     * bind, so a card scrolled back into view restores its percentage before the next event
     * arrives.
     */
    private val downloadEvents = HashMap<String, DownloadingEvent>()

    /**
     * One RequestManager bound to the adapter's context and used for all thumbnail loads.
     */
    private val glide: RequestManager;

    init {
        AndroidUtils.checkNotNullWithMessage(context, "Context can not be null in constructor")
        AndroidUtils.checkNotNullWithMessage(clips, "List of clips shouldn't be null.")
        this.gradientDrawable = context.resources.getDrawable(R.drawable.feed_card_gradient)
        glide = Glide.with(context)
        CoachAuthConfig()
    }


    /**
     * Unregisters the holder's progress listener under the clip id it was bound with, so the
     * registry stops updating a view that is about to show another clip.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is CutClipViewHolder) {
            if (holder.downloadListener != null) {
                downloadListener?.let { it.unregisterView(holder.item.clipId!!, holder.downloadListener!!) }
            }
        }
    }

    /**
     * One when a footer row is shown, otherwise zero; getItemCount and getItemViewType both use
     * it.
     */
    fun getFooterCount(): Int {
        return if (hasFooter) 1 else 0
    }

    /**
     * Only stores the flag; the caller has to notify the adapter before existing rows change type.
     */
    fun setHasHeader(hasHeader: Boolean) {
        this.hasHeader = hasHeader
    }

    /**
     * The footer takes the last position. With three clips and a footer, itemCount is 4, so
     * position 3 gets FOOTER_VIEW_TYPE. The footer check runs first, so it wins over the header
     * check.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasFooter && position >= itemCount - getFooterCount()) {
            FOOTER_VIEW_TYPE
        } else if (hasHeader && position == 0) {
            HEADER_VIEW_TYPE
        } else DEFAULT_VIEW_TYPE
    }

    /**
     * The footer always reports 1, and a clip row reports its clip id's hash code, or 0 when the
     * clip id is null. Any other type falls through to the default implementation.
     */
    override fun getItemId(position: Int): Long {
        val type = getItemViewType(position)
        return when (type) {
            FOOTER_VIEW_TYPE -> 1;
            DEFAULT_VIEW_TYPE -> clips[position - getHeaderCount()].clipId?.hashCode()?.toLong() ?: 0
            else -> super.getItemId(position)
        }
    }

    /**
     * When hasHeader is set, the adapter position is shifted down by one to index clips; footer
     * holders get no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var position = position
        if (hasHeader) {
            position--
        }
        if (holder is CutClipViewHolder) {
            val clip = clips[position]
            bindCutClip(holder, clip)
        }
    }

    /**
     * Linear scan that returns the adapter position of the first clip with a matching id, or -1
     * when none matches.
     */
    fun findPositionByClipId(clipId: String): Int {
        val itemCount = clips.size
        for (i in 0 until itemCount) {
            if (clipId == clips[i].clipId)
                return i + getHeaderCount()
        }
        return -1
    }

    /**
     * Only the footer and default types are inflated; any other view type throws
     * IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder: RecyclerView.ViewHolder
        val view: View

        when (viewType) {
            FOOTER_VIEW_TYPE -> {
                view = inflater.inflate(R.layout.layout_footer, parent, false)
                viewHolder = FooterViewHolder(view)
            }

            DEFAULT_VIEW_TYPE -> {
                view = inflater.inflate(R.layout.feed_layout_clips_event_card, parent, false)
                viewHolder = CutClipViewHolder(view)
            }

            else -> throw IllegalStateException("ClipAdapter error. Undefined viewType.")
        }
        return viewHolder
    }

    /**
     * Clips plus header and footer rows: for example, 5 clips with a footer give 6.
     */
    override fun getItemCount(): Int {
        return clips.size + getHeaderCount() + getFooterCount()
    }

    /**
     * Must be set before binding; cards bound earlier get no progress listener until they are
     * rebound.
     */
    fun setDownloadListener(downloadListener: DownloadViewRegistry) {
        this.downloadListener = downloadListener;
    }

    private fun bindCutClip(holder: CutClipViewHolder, clip: PersonalClip) {
        holder.eventName.text = clip.name
        // Stored early because the progress helpers and onViewRecycled read the clip id from
        // holder.item.
        holder.item = clip

        val thumbnailUrl = clip.thumbnailPath
        // INVISIBLE rather than GONE keeps the placeholder's layout space; ThumbnailLoadListener
        // flips it again when a load finishes or fails.
        holder.emptyThumbnail.visibility = if (thumbnailUrl == null) View.VISIBLE else View.INVISIBLE


        // A clip still being created shows the progress overlay and hides the options icon and
        // play button.
        holder.progressLayout.visibility = if (clip.status == CutClipStatus.CREATING) View.VISIBLE else View.GONE
        holder.moreOptionIcon.visibility = if (clip.status == CutClipStatus.CREATING) View.GONE else View.VISIBLE
        holder.play.visibility = if (clip.status == CutClipStatus.CREATING) View.GONE else View.VISIBLE
        holder.progressLabel.setText(if (EventsHelper.isRemoteClipEvent(clip)) R.string.message_creating_your_clip else R.string.message_creating_your_highlight)


        // Only the two clip labels get the visible badge; any other label hides it and logs a
        // warning. The publish indicator is hidden in both branches.
        if (clip.eventLabel == EventLabel.MY_CLIPS || clip.eventLabel == EventLabel.REMOTE_CLIPS) {
            holder.eventType.visibility = View.VISIBLE
            holder.eventType.setBackgroundResource(R.drawable.feed_event_permission_clip)
            holder.eventType.setText(R.string.feed_event_clip_label)
            holder.publishHighlightIndicator.visibility = View.GONE
        } else {
            Log.w(TAG, "Can not use label for clips:" + clip)
            holder.eventType.visibility = View.GONE
            holder.publishHighlightIndicator.visibility = View.GONE
        }

        val count = clipCounts[clip.clipId]
        // INVISIBLE when the clip id has no count, or the count is zero or negative.
        holder.progress.visibility = if (count != null && count > 0) View.VISIBLE else View.INVISIBLE

        if (thumbnailUrl == null) {
            // Clearing cancels any load still running for this recycled ImageView, so an older
            // clip's thumbnail cannot later replace the gradient.
            glide.clear(holder.thumbnail)
            holder.thumbnail.setImageDrawable(gradientDrawable)
        } else {
            val builder = glide.load(thumbnailUrl).apply(RequestOptions.centerCropTransform())
            builder.listener(ThumbnailLoadListener(holder))
            builder.into(holder.thumbnail)
        }
        val timeInfo = StringBuilder()
        // The duration is shown only above one second. A 1500 ms clip gets its formatted duration
        // followed by " | " before the start time, while a 900 ms clip gets only the start time.
        if (clip.duration > ONE_SECOND_MILLIS) {
            timeInfo.append(ViewUtils.formatDuration(context,
                    TimeUnit.MILLISECONDS,
                    clip.duration, TimeUnit.SECONDS))
            timeInfo.append(" | ")
        }
        EventsHelper.appendStartTime(clip, timeInfo)
        // Shown only when a non-empty local HD path exists.
        holder.downloadIndicator.visibility = if (clip.hdLocalPath == null || clip.hdLocalPath!!.isEmpty())
            View.GONE
        else
            View.VISIBLE

        Log.d(TAG, "bindCutClip: " + clip.name + " DownloadId:" + clip.downloadId)
        // Cached progress is applied first; the next check can still hide it when the clip has no
        // download id or no registry is set.
        val downloadingEvent = downloadEvents[clip.clipId]
        if (downloadingEvent != null) {
            showProgressIndicator(holder, downloadingEvent)
        }
        if (clip.downloadId == 0L || downloadListener == null) {
            hideProgressIndicator(holder)
        } else {
            // The listener captures this holder and writes every event into downloadEvents before
            // updating the views. A fully downloaded event clears the indicator, and any other
            // event shows the percentage.
            holder.downloadListener = object : DownloadingListener {
                override fun onDownloadingEvent(eventId: String, event: DownloadingEvent) {
                    Log.d(TAG, "onProgressUpdated: EventId:" + eventId + " Event:" + event)
                    downloadEvents[eventId] = event
                    if (event.isFullyDownloaded()) {
                        hideProgressIndicator(holder)
                    } else {
                        showProgressIndicator(holder, event)
                    }
                }
            }
            // Registered under the clip id; onViewRecycled removes the same pairing.
            downloadListener?.let { it.registerView(clip.clipId!!, holder.downloadListener!!) }
        }

        holder.eventInfoLabel.text = timeInfo.toString()
        bindClickListener(holder.rootCardView, clip, clickListener)
        bindClickListener(holder.moreOptionIcon, clip, clickListener)
    }

    /**
     * Stops a running animated drawable before clearing it, then hides both the percentage text
     * and the icon.
     */
    private fun hideProgressIndicator(holder: CutClipViewHolder) {
        Log.d(TAG, "noProgressIndicator: " + holder.item.clipId)
        holder.downloadedSize.visibility = View.GONE
        val downloadedAnimation: Drawable? = holder.downloadingIcon.drawable
        if (downloadedAnimation != null && (downloadedAnimation is AnimatedVectorDrawableCompat)) {
            val downloadingAnim = downloadedAnimation as AnimatedVectorDrawableCompat?
            downloadingAnim!!.stop()
        }
        holder.downloadingIcon.setImageDrawable(null)
        holder.downloadingIcon.visibility = View.GONE
    }

    private fun showProgressIndicator(holder: CutClipViewHolder, downloadingEvent: DownloadingEvent) {
        Log.d(TAG, "showProgressIndicator: " + holder.item.clipId)
        // Invalid or complete events hide the indicator instead of showing a percentage.
        if (!downloadingEvent.isValid() || downloadingEvent.allDownloaded()) {
            hideProgressIndicator(holder)
            return
        }
        holder.downloadedSize.visibility = View.VISIBLE
        // For example, 30 downloaded of 120 total gives 100 * 30 / 120 = 25, shown as "25%"; a
        // negative result is shown as 0.
        val percentageDownloaded = 100 * downloadingEvent.downloaded / downloadingEvent.total
        val percentageLabel = if (percentageDownloaded < 0) 0 else percentageDownloaded
        holder.downloadedSize.text = java.lang.String.format(Locale.ENGLISH, "%1\$d%%", percentageLabel)
        // The animation is created and started only when the icon is not yet visible, so repeated
        // progress events keep the same running animation.
        if (holder.downloadingIcon.visibility != View.VISIBLE) {
            holder.downloadingIcon.visibility = View.VISIBLE
            val downloadedAnimation = AnimatedVectorDrawableCompat.create(context, R.drawable.download_animated)
            if (downloadedAnimation != null) {
                holder.downloadingIcon.setImageDrawable(downloadedAnimation)
                downloadedAnimation.start()
            } else {
                Log.i(TAG, "Can not parse animated drawable. Events Adapter.")
            }
        }
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Holds the card's bound views plus the clip it currently shows and its registered progress
     * listener.
     */
    class CutClipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set in bindCutClip before any progress helper reads it.
         */
        lateinit var item: PersonalClip

        @BindView(R.id.top_constraint)
        lateinit var topConstraintLayout: ConstraintLayout

        @BindView(R.id.thumbnail)
        lateinit var thumbnail: ImageView

        @BindView(R.id.empty_thumbnail)
        lateinit var emptyThumbnail: ImageView

        @BindView(R.id.more_option_icon)
        lateinit var moreOptionIcon: ImageView

        @BindView(R.id.event_name)
        lateinit var eventName: TextView

        @BindView(R.id.event_info_label)
        lateinit var eventInfoLabel: TextView

        @BindView(R.id.event_type)
        lateinit var eventType: TextView

        @BindView(R.id.root_card_view)
        lateinit var rootCardView: CardView

        @BindView(R.id.progress_clip_wrapper)
        lateinit var progress: View

        @BindView(R.id.clip_progress_layout)
        lateinit var progressLayout: View

        @BindView(R.id.progress_label)
        lateinit var progressLabel: TextView

        @BindView(R.id.play_icon)
        lateinit var play: View

        @BindView(R.id.vod_downloaded_event)
        lateinit var downloadIndicator: ImageView

        @BindView(R.id.vod_downloading_event)
        lateinit var downloadingIcon: ImageView

        @BindView(R.id.downloaded_size)
        lateinit var downloadedSize: TextView

        @BindView(R.id.published_highlight_indicator)
        lateinit var publishHighlightIndicator: ImageView

        /**
         * Set only for clips with a download id while a registry exists; onViewRecycled reads it
         * to unregister.
         */
        var downloadListener: DownloadingListener? = null

        init {
            // Fills the @BindView fields from itemView; they are lateinit and cannot be read
            // before this runs.
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * The tag is what the shared clickListener reads to find the clip.
     */
    private fun bindClickListener(view: View, event: Event, listener: View.OnClickListener) {
        view.tag = event
        view.setOnClickListener(listener)
    }

    // Header rows are never counted among the items.
    private fun getHeaderCount(): Int {
        return 0
    }

    companion object {
        private const val TAG = "ClipsAdapter"
        private const val DEFAULT_VIEW_TYPE = 0
        private const val HEADER_VIEW_TYPE = 1
        private const val FOOTER_VIEW_TYPE = 2
        /**
         * Threshold in milliseconds above which a clip's duration is shown.
         */
        private val ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1)
    }
}
