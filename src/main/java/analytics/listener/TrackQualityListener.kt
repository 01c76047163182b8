package analytics.listener

import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.EventLogger
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter
import com.npaw.youbora.lib6.plugin.Plugin
import kotlin.jvm.JvmField

/**
 * Reports the format of loaded media to the adapter of the analytics plugin.
 */
internal class TrackQualityListener(
    trackSelector: DefaultTrackSelector? = null,
) : EventLogger(trackSelector) {

    @JvmField
    var plugin: Plugin? = null

    override fun onLoadCompleted(
        eventTime: com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
    ) {
        // The base class handles the event first, whether or not a plugin is set.
        super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData)
        mediaLoadData.trackFormat?.let {
            // Reports only when a plugin with a non-null adapter is set, and only for load data whose
            // track type is 0 (default) or 2 (video).
            if (plugin?.adapter != null && (mediaLoadData.trackType == 0 || mediaLoadData.trackType == 2)) {
                (plugin?.adapter as Exoplayer2Adapter?)?.setBitrate(
                    mediaLoadData.trackFormat!!.bitrate.toLong()
                )
            }
        }
    }

    /**
     * Passing null stops reporting.
     */
    fun setPlugin(plugin: Plugin?) {
        this.plugin = plugin
    }
}
