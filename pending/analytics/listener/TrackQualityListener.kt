package analytics.listener

import com.google.android.exoplayer2.source.t
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.k_2
import kotlin.jvm.JvmField

/**
 * Reports the format of loaded media to the adapter of the analytics plugin.
 */
internal class TrackQualityListener(
    trackSelector: DefaultTrackSelector? = null,
) : k_2(trackSelector) {

    @JvmField
    var plugin: e.e.a.a.n.b_2? = null

    override fun a(
        eventTime: com.google.android.exoplayer2.u0.b_2.a?,
        loadEventInfo: t.b_2?,
        mediaLoadData: t.c_2,
    ) {
        // The base class handles the event first, whether or not a plugin is set.
        super.a(eventTime, loadEventInfo, mediaLoadData)
        mediaLoadData.b?.let {
            // Reports only when a plugin with a non-null K() is set, and only for load data whose
            // a is 0 or 2.
            if (plugin?.K() != null && (mediaLoadData.a == 0 || mediaLoadData.a == 2)) {
                (plugin?.K() as e.e.a.a.i.b_2?)?.a(
                    mediaLoadData.b!!.e
                )
            }
        }
    }

    /**
     * Passing null stops reporting.
     */
    fun setPlugin(plugin: e.e.a.a.n.b_2?) {
        this.plugin = plugin
    }
}
