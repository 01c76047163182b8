/*
 * Keeps a synchronized list of ready listeners and notifies them asynchronously. notifyObservers
 * starts one coroutine that locks the given list and launches a child coroutine per listener, so
 * each onReady call runs apart from the others.
 */
package com.syvonex.playerui

import com.syvonex.core.player.Cancellable
import com.syvonex.core.player.ReadyListener
import java.util.Collections
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayerObservers : ListenerRegistry2<ReadyListener>() {

    /**
     * The list is created on first access, and the synchronized wrapper lets subscribe and
     * notifyObservers share it across threads.
     */
    val observerList: MutableList<ReadyListener> by lazy {
        Collections.synchronizedList(ArrayList<ReadyListener>())
    }

    fun subscribe(listener: ReadyListener): Cancellable = addListener(observerList, listener)

    internal fun notifyObservers(list: MutableList<ReadyListener>) {
        GlobalScope.launch(defaultContext) {
            // Iterating a synchronizedList needs this manual lock, which is held only while the
            // children are launched and not while onReady runs.
            synchronized(list) {
                // each listener is notified in its own coroutine
                for (listener in list) {
                    GlobalScope.launch(defaultContext) {
                        listener.onReady()
                    }
                }
            }
        }
    }

}
