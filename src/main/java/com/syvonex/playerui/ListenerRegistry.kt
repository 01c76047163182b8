/*
 * Keeps a list of PlaybackEventListeners for each PlaybackEvent type and fans each event out to
 * the listeners of that type. Notification runs off the caller's thread: one coroutine walks the
 * list on ioContext and launches each callback as its own coroutine on defaultContext.
 */
package com.syvonex.playerui

import com.syvonex.core.player.Cancellable
import com.syvonex.core.player.PlaybackEvent
import com.syvonex.core.player.PlaybackEventListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.EnumMap

class ListenerRegistry : ListenerRegistry2<PlaybackEventListener>() {

    val listenersByType: EnumMap<PlaybackEvent, MutableList<PlaybackEventListener>> = EnumMap<PlaybackEvent, MutableList<PlaybackEventListener>>(PlaybackEvent::class.java)

    fun addListener(listener: PlaybackEventListener, type: PlaybackEvent): Cancellable {
        // The first listener of a type gets a new synchronized list, which is put into the map
        // after the inherited add.
        val list = listenersByType[type] ?: Collections.synchronizedList(ArrayList())
        val removable = addListener(list, listener)
        listenersByType[type] = list
        return removable
    }

    fun notifyListeners(eventType: PlaybackEvent) {
        // With no listeners for the type, an empty list is used and is not stored, so nothing is
        // notified.
        val forNotify: MutableList<PlaybackEventListener> = listenersByType[eventType] ?: mutableListOf()

        GlobalScope.async(ioContext) {
            // Iterating a Collections.synchronizedList must hold its lock by hand; callbacks are
            // only launched here, so the lock is not held while listeners run.
            synchronized(forNotify) {
                    forNotify.let { list ->
                        list.forEach { listener ->
                            GlobalScope.launch(defaultContext) {
                                listener.onEvent(eventType)
                            }
                        }

                    }
            }
        }
    }

}
