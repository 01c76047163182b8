package com.syvonex.playerui

import android.os.Handler
import android.util.Log
import com.syvonex.player.sdk.VideoMode
import java.util.concurrent.TimeUnit

/**
 * Tracks accumulated playback duration per [VideoMode].
 * Only increments time for the active mode. Emits periodic updates to [TrackerListener].
 *
 * Typical usage:
 * 1. Create instance with a Handler.
 * 2. Start with initial quality
 * 3. Stop when playback ends or pauses.
 * 4. Query recorded totals via [getAccumulatedMillis] / [getAccumulatedSeconds].
 */
internal class PlaybackTimeTracker @JvmOverloads constructor(private val handler: Handler = Handler()) {

    private var currentQuality: VideoMode? = null
    private val intervalMs: Long = 5_000
    @Volatile
    private var running: Boolean = false

    // Accumulated playback milliseconds per VideoMode
    private val accumulatedMillis: HashMap<VideoMode, Long> = HashMap()
    private val startTimes: HashMap<VideoMode, Long> = HashMap()

    // Internal tick task
    private val tickTask = object : Runnable {
        override fun run() {
            synchronized(this@PlaybackTimeTracker) {
                if (!running) return

                // Increment time by interval
                accumulatedMillis[currentQuality!!]?.let {
                    accumulatedMillis[currentQuality!!] = it + intervalMs
                }

                // Marks where the next partial interval begins for stop().
                startTimes[currentQuality!!] = System.currentTimeMillis()

                // Notify
                listener?.onPlaybackTimeUpdated(currentQuality!!, getAccumulatedMillis(currentQuality!!))

                // Reschedule
                handler.postDelayed(this, intervalMs)
            }
        }
    }
    var listener: TrackerListener? = null

    /**
     * Zero-filling every mode lets the tick's increment find an entry. The let above skips modes
     * without one.
     */
    init {
        VideoMode.values().forEach {
            accumulatedMillis[it] = 0
            startTimes[it] = 0
        }
    }

    /**
     * Get accumulated time for a specific quality in seconds.
     */
    fun getAccumulatedSeconds(mode: VideoMode): Long {
        val millis = getAccumulatedMillis(mode)
        return TimeUnit.MILLISECONDS.toSeconds(millis)
    }

    /**
     * Get accumulated time for a specific quality in milliseconds.
     */
    fun getAccumulatedMillis(mode: VideoMode): Long = accumulatedMillis[mode] ?: -1L

    /**
     * Start tracking for initial quality.
     */
    @Synchronized
    fun start(quality: VideoMode) {
        // Restarting first folds the elapsed time into the previous quality.
        if (running) stop()
        running = true
        val startTime = System.currentTimeMillis()
        D { "start:$quality. startTime:$startTime" }

        // Every mode gets the start time. Only currentQuality's entry is read by the tick and
        // stop().
        VideoMode.values().forEach { startTimes[it] = startTime }
        currentQuality = quality
        handler.postDelayed(tickTask, intervalMs)
    }

    @Synchronized
    fun reset() {
        // Elapsed time is folded in by stop() and then discarded by the zeroing below.
        stop()
        VideoMode.values().forEach {
            accumulatedMillis[it] = 0
        }
    }

    /**
     * Stop tracking.
     */
    @Synchronized
    fun stop() {
        if (!running) return
        startTimes[currentQuality!!]?.let { last ->
            val currentTime = System.currentTimeMillis()
            D { "stop: lastTime:$last. currentTime:$currentTime" }
            // A start time of zero means there is nothing to add. It is zeroed after counting, so
            // the same span is never added twice.
            if (last > 0) {
                val delta = (currentTime - last)
                startTimes[currentQuality!!] = 0
                val newValue = accumulatedMillis[currentQuality!!]?.plus(delta) ?: delta
                D { "stop: delta:$delta. value:$newValue" }
                accumulatedMillis[currentQuality!!] = newValue
            }
        }
        handler.removeCallbacks(tickTask)
        running = false
    }

    /**
     * Interface notified periodically by the tracker.
     */
    interface TrackerListener {
        fun onPlaybackTimeUpdated(mode: VideoMode, totalMillis: Long)
    }

    private inline fun D(message: () -> String) {
        Log.d("PlaybackTimeTracker", message())
    }
}
