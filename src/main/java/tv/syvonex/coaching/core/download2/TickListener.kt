/*
 * Callback that receives one Long time value per tick.
 */
package tv.syvonex.coaching.core.download2

interface TickListener {
    fun onTick(time: Long)
}
