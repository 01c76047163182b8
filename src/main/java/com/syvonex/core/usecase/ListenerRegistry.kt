/*
 * Keeps a list of configuration listeners and calls each one, in registration order, when a
 * subclass runs notifyListeners; ConfigurationManager uses it to announce resets.
 */
package com.syvonex.core.usecase

import java.lang.ref.WeakReference

open class ListenerRegistry {

	// Listeners are held weakly; entries whose listener was collected are dropped while iterating
	private val listeners = ArrayList<WeakReference<ConfigurationListener>>()

	fun addListener(listener: ConfigurationListener) {
		listeners.add(WeakReference(listener))
	}

	/**
	 * Stops at the first matching entry, so a listener added twice still has one entry left
	 * afterward; cleared entries passed before the match are removed along the way.
	 */
	fun removeListener(listener: ConfigurationListener) {
		with (listeners.iterator()) {
			forEach {
				val storedListener = it.get()
				if (storedListener != null) {
					if (listener == storedListener) {
						remove()
						return
					}
				} else
					remove()
			}
		}
	}

	protected fun notifyListeners() {
		with (listeners.iterator()) {
			forEach {
				val listener = it.get()
				listener?.onConfigurationChanged()
				if (listener == null)
					remove()
			}
		}
	}
}
