/*
 * Sends the value from delayProvider to registered ProgressListener observers each time a PollTask
 * runs. createEvent adds an observer to the synchronized observerList through the inherited
 * addListener and returns its Cancellable. PollTask skips delivery when the provider returns null.
 * Otherwise it launches a coroutine that walks the list under its lock and starts one async call
 * per observer. stopPolling cancels the timer and clears it.
 */
package com.syvonex.playerui

import com.syvonex.core.player.Cancellable
import com.syvonex.core.player.ProgressListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.Timer
import java.util.TimerTask

/**
 * A poller that periodically notifies its observers with the value of [delayProvider], if available
 * @see [PollTask]
 */
internal open class ObserverPoller(val delayProvider: () -> Long?) : ListenerRegistry2<ProgressListener>() {

    val initialDelay: Long = 1000
    val period: Long = 1000
    var timer: Timer? = null

    val observerList: MutableList<ProgressListener> by lazy {
        Collections.synchronizedList(arrayListOf<ProgressListener>())
    }

    fun createEvent(observer: ProgressListener): Cancellable {
        return addListener(observerList, observer)
    }

    /**
     * Polls delay and notifies observers
     */
    inner class PollTask : TimerTask() {
        override fun run() {
            delayProvider.invoke()?.let { delay ->
                val observers = observerList
                GlobalScope.launch(ioContext) {
                    // Holding the list's lock keeps adds and removes from changing it during
                    // iteration. onProgress runs in separate coroutines, so the lock is not held
                    // while observers work.
                    synchronized(observers) {
                        for (observer in observers) {
                            GlobalScope.async(defaultContext) {
                                observer.onProgress(delay)
                            }
                        }
                    }
                }
            }
        }
    }

    fun stopPolling() {
        timer?.apply {
            cancel()
            timer = null
        }
    }
}
