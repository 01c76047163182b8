/*
 * Base for listener registries: exposes the Default and IO coroutine dispatchers, and a static
 * helper that appends a listener to a caller's list and returns a handle whose cancel removes it
 * while holding the list's monitor.
 */
package com.syvonex.playerui

import com.syvonex.core.player.Cancellable

abstract class ListenerRegistry2<T> protected constructor() {

    protected val defaultContext: kotlinx.coroutines.CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default

    val ioContext: kotlinx.coroutines.CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO

    companion object {
        @JvmStatic
        protected fun <T> addListener(list: MutableList<T>, listener: T): Cancellable {
            list.add(listener)
            return object : Cancellable {
                override fun cancel() {
                    synchronized(list) {
                        list.remove(listener)
                    }
                }
            }
        }
    }
}
