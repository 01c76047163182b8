package analytics.listener

import com.google.android.exoplayer2.source.t
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.JvmField

/**
 * Copy-on-write sets allow iteration while listeners are added, and keep one copy of each.
 */
class ListenerRegistry {
    @JvmField
    val mediaListeners = CopyOnWriteArraySet<t>()

    @JvmField
    val playerListeners = CopyOnWriteArraySet<com.google.android.exoplayer2.u0.b_2>()

    /**
     * Null listeners are ignored.
     */
    fun addPlayerListener(listener: com.google.android.exoplayer2.u0.b_2?) {
        listener?.let { playerListeners.add(it) }
    }
}
