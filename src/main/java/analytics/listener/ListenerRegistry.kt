/*
 * Holds media-source and player listeners in copy-on-write sets, so each listener is kept once and
 * the sets can be iterated while listeners are added.
 */
package analytics.listener

import com.google.android.exoplayer2.source.MediaSourceEventListener
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.JvmField

class ListenerRegistry {
    @JvmField
    val mediaListeners = CopyOnWriteArraySet<MediaSourceEventListener>()

    @JvmField
    val playerListeners = CopyOnWriteArraySet<com.google.android.exoplayer2.analytics.AnalyticsListener>()

    /**
     * A null listener is ignored.
     */
    fun addPlayerListener(listener: com.google.android.exoplayer2.analytics.AnalyticsListener?) {
        listener?.let { playerListeners.add(it) }
    }
}
