package com.syvonex.core.usecase

import com.syvonex.core.networking.RetrofitServiceFactory

object ConfigurationManager : ListenerRegistry() {

	/**
	 * reset() runs before notifyListeners(), so listeners react only after the reset has finished.
	 */
	fun resetAndNotify() {
		with (RetrofitServiceFactory.Companion) {
			reset()
			notifyListeners()
		}
	}
}
