/*
 * Lazily caches a view for a delegated property: the first read calls viewProvider with the
 * fragment and keeps the result, later reads return the kept view, and the ON_DESTROY callback
 * resets the cache so the next read looks the view up again.
 */
package com.syvonex.playerui.ui.view_binder

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class FragmentBinder<ViewT: View>(private val fragment: Fragment,
                                           private val viewProvider: (Fragment) -> ViewT
) : LifecycleObserver, ReadOnlyProperty<Any, ViewT> {
    // Marks that the view has not been looked up yet or was released
    private object Uninitialized

    /**
     * Typed Any? so one field can hold either the Uninitialized marker or a ViewT.
     */
    private var cachedView: Any? = Uninitialized

    override fun getValue(thisRef: Any, property: KProperty<*>): ViewT {
        if (cachedView == Uninitialized) {
            cachedView = viewProvider(fragment)
        }
        @Suppress("UNCHECKED_CAST")
        return cachedView as ViewT
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onViewDestroyed() {
        cachedView = Uninitialized
    }
}
