/*
 * Shows a seek bar with tag badges and a live-edge marker drawn over a progress bar. A transparent
 * SeekBarWithLimit takes the touches, and each progress change is copied to the ProgressBar and
 * passed on to progressListener. onLayout places each tag badge in the tags layout at the fraction
 * of max given by its TagItem2 time, hides badges past the live marker, and shifts a badge aside
 * when its time is close to one already placed. setLiveIndicatorProgress stores the live position,
 * sets it as the seek bar's limit and requests a layout, so the marker and the badges are placed
 * again.
 */
package com.syvonex.playerui.customview

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import com.syvonex.playerui.DrawableIds
import com.syvonex.playerui.R
import com.syvonex.playerui.PlayerUtils
import com.syvonex.playerui.TagItem2
import com.syvonex.tagging.model.Tag
import com.syvonex.tagging.model.TagType
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import kotlin.math.abs

class SeekBarWithTags : FrameLayout, View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
    private lateinit  var liveIndicator: View
    internal var tagsLayout: FrameLayout? = null
    private var seekBar: SeekBarWithLimit? = null
    /**
     * Gates showTags and the badge placement in onLayout; hideTags leaves it unchanged, so
     * showTags can undo hideTags but not setTagsVisible(false).
     */
    private var tagsVisible = true
    var progressListener: SeekBar.OnSeekBarChangeListener? = null
    var tagInteractionListener: TagInteractionListener? = null
    var liveClickListener: LiveClickListener? = null
    private lateinit var progressBar: ProgressBar
    /**
     * Starts at -1, so until setLiveIndicatorProgress runs, the marker position works out
     * negative, and while the marker is visible every badge with a time of zero or more is hidden.
     */
    private var liveIndicatorProgress = -1

    /**
     * Badges already placed in the current onLayout pass, kept for the closeness check; the list
     * is cleared at the start of each pass.
     */
    private val layoutTags = ArrayList<TagItem2>()

    /**
     * Filled by callers; findTag searches it and clearTags empties it along with the badge views.
     */
    val allTags = ArrayList<TagItem2>()

    /**
     * All four constructors call initViews, so the child views exist before any setter or layout
     * pass uses them.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews()
    }

  var tracker:VectorDrawableCompat?=null
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.syvonex_player_layout_seek_bar_tags, this)
        seekBar = findViewById(R.id.transparent_seek_bar)
        seekBar!!.setOnSeekBarChangeListener(this)
        progressBar = findViewById<View>(R.id.progress_bar) as ProgressBar
        // The progress bar copies the seek bar's max so that progress values mean the same on both
        // bars.
        progressBar.max = seekBar!!.max

        tagsLayout = findViewById(R.id.tags)

        liveIndicator = findViewById<View>(R.id.live_indicator)!!
        // The marker's view tag holds the Int stored by setLiveIndicatorProgress, and that value
        // is passed to onLiveClick.
        liveIndicator.setOnClickListener(View.OnClickListener {
            if (liveClickListener != null) {
                val progress = liveIndicator.tag as Int
                liveClickListener!!.onLiveClick(progress)
            }
        })
    }

    fun clearTags() {
        tagsLayout?.removeAllViews()
        allTags.clear()
        layoutTags.clear()
    }

    fun showTags() {
        if (tagsVisible) {
            tagsLayout!!.visibility = View.VISIBLE
        }
    }

    val max: Int
        get() = seekBar!!.max
    /**
     * Reads the progress bar, which onProgressChanged keeps equal to the seek bar's progress.
     */
    val progress: Long
        get() = progressBar.progress.toLong()

    override fun onClick(v: View) {
        if (tagInteractionListener != null) {
            // Badge clicks are ignored while the seek bar is disabled; long clicks are not gated
            // this way.
            if (seekBar!!.isEnabled) {
                val tag = v.tag as TagItem2

                    tagInteractionListener!!.onTagClick(tag)

            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Rebuilt on every pass, so the closeness check only compares badges within this layout.
        layoutTags.clear()
        val childCount = childCount

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.id == R.id.tags) {
                if (tagsVisible) {
                    child.layout(paddingStart,
                            paddingTop,
                            paddingStart + child.measuredWidth,
                            paddingTop + child.measuredHeight)
                    val tagCount = tagsLayout!!.childCount
                    for (j in 0 until tagCount) {
                        val childTag = tagsLayout!!.getChildAt(j)

                        val tagTag = childTag.tag
                        if (tagTag is TagItem2) {
                            val progressBarWidth = progressBar.measuredWidth - progressBar.paddingEnd - progressBar.paddingStart
                            // Worked example: time 30 with max 120 gives percent 0.25; with a 400
                            // px track, posX is 100, and a 24 px badge starts at 88 plus the
                            // progress bar's left edge and start padding.
                            var percent = tagTag.tag.time!!.toDouble() / progressBar.max
                            if (percent > 1) {
                                percent = 1.0
                            }
                            childTag.visibility = if(liveIndicator.visibility == View.VISIBLE) {
                               // While the marker is shown, a badge whose fraction lies beyond the
                               // live position is made invisible but still laid out.
                               val liveIndicatorPos = liveIndicatorProgress.toFloat() / progressBar.max
                                if(percent > liveIndicatorPos) View.INVISIBLE else View.VISIBLE
                            } else {
                                if(percent > 1) View.INVISIBLE else View.VISIBLE
                            }
                            var posX = (percent * progressBarWidth).toInt()
                            var isOverlap = false
                            for (otherTag in layoutTags) {
                                // Times within 5 of an already placed badge count as overlapping.
                                // A shifted badge is not added to layoutTags, so a third badge
                                // close in time is compared only with the first one.
                                if (abs(tagTag.tag.time!! - otherTag.tag.time!!) < 5) {
                                    isOverlap = true
                                    break
                                }
                            }
                            // Tags too close to an already placed one are shifted aside
                            if (isOverlap) {
                            android.util.Log.d("SeekBarWithTags", "Tag:" +
                                        tagTag + "center:" + posX)
                                posX += 20
                            } else {
                                layoutTags.add(tagTag)
                            }
                            val start = posX - childTag.measuredWidth / 2 + progressBar.left + progressBar.paddingStart
                            val top1 = paddingTop + childTag.paddingTop
                            val bottom1 = top1 + childTag.measuredHeight - childTag.paddingBottom - paddingBottom
                            childTag.layout(start, top1, start + childTag.measuredWidth, bottom1)
                        }
                    }
                }
            } else if (child.id == R.id.live_indicator) {
                if (child.visibility != View.GONE) {
                    val liveIndicatorPos = liveIndicatorProgress.toFloat() / progressBar.max
                    // Example: progress 60 of max 120, a 400 px wide bar with 10 px padding on
                    // each side, and a 40 px marker give 10 + 380 × 0.5 − 20 = 190.
                    var start = (progressBar.paddingStart + (progressBar.width - progressBar.paddingStart - progressBar.paddingEnd) * liveIndicatorPos).toInt() - liveIndicator.width / 2


                    // Keeps the marker's right edge within the progress bar's width.
                    if ((start + liveIndicator.width) > progressBar.width) {
                         start = progressBar.width - liveIndicator.width
                    }

                    // Only the horizontal position changes; the top and bottom stay where the
                    // marker already is.
                    child.layout(start, child.top, start + child.measuredWidth, child.bottom)
                }
            }
        }
    }

    override fun onLongClick(v: View): Boolean {
        if (tagInteractionListener != null) {
            val tag = v.tag as TagItem2
            tagInteractionListener!!.onTagLongClick(tag, v)
            // Returning true consumes the long press, so no plain click follows; with no listener
            // the event is not handled here.
            return true
        }
        return false
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Mirroring the progress here keeps the visible bar in step with touches and with
        // setProgress calls.
        progressBar.progress = progress
        if (progressListener != null) {
            progressListener!!.onProgressChanged(seekBar, progress, fromUser)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        if (progressListener != null) {
            progressListener!!.onStartTrackingTouch(seekBar)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (progressListener != null) {
            progressListener!!.onStopTrackingTouch(seekBar)
        }
    }

    fun setLiveIndicatorProgress(progress: Int) {
        var progress = progress


        // Clamping to max keeps the marker on the track and the seek limit within range; the value
        // is stored both as the field used by onLayout and as the view tag read by the marker
        // click.
        if (progress > progressBar.max) {
            progress = progressBar.max
        }
        liveIndicatorProgress = progress
        liveIndicator.tag = Integer.valueOf(progress)
        seekBar!!.limit = progress
        requestLayout()
    }

    fun setLiveIndicatorVisibility(isVisible: Boolean) {
        liveIndicator.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) {
            // Only the thumb drawable is swapped; the marker's position does not change here.
            seekBar!!.thumb = context.resources.getDrawable(DrawableIds.syvonex_player_ellipse_thumb)
        } else {
            seekBar!!.thumb = context.resources.getDrawable(DrawableIds.syvonex_player_ellipse_thumb_default)
        }
    }

    /**
     * Both bars get the new max, and a layout is requested because badge and marker positions are
     * fractions of max.
     */
    fun setMax(max: Int) {
        seekBar!!.max = max
        progressBar.max = max
        requestLayout()
    }

    fun setProgress(progress: Int) {
        // Routed through the seek bar so that onProgressChanged updates the progress bar and
        // notifies progressListener.
        seekBar?.progress = progress
    }

    fun setTagsVisible(tagsVisible: Boolean) {
        this.tagsVisible = tagsVisible
        tagsLayout?.visibility = if (tagsVisible) View.VISIBLE else View.GONE
    }

    /**
     * Returns the first matching tag in allTags order, or null if none has that type.
     */
    fun findTag(tagType: TagType): Tag? {
        for (item in allTags) {
            if (item.tag.type == tagType) {
                return item.tag
            }
        }
        return null
    }

    fun hideTags() {
        // Hides the badges without clearing tagsVisible, so a later showTags brings them back.
        tagsLayout!!.visibility = View.GONE
    }

    /**
     * Callback for a tap or long press on a tag badge; the long press also receives the badge
     * view.
     */
    interface TagInteractionListener {
        fun onTagClick(tag: TagItem2)
        fun onTagLongClick(tag: TagItem2, tagBadge: View)
    }

    /**
     * Receives the live progress stored on the marker when the marker is tapped.
     */
    interface LiveClickListener {
        fun onLiveClick(progress: Int)
    }
}
