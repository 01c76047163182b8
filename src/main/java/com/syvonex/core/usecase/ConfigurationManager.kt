package com.syvonex.core.usecase

import com.syvonex.core.networking.RetrofitServiceFactory

object ConfigurationManager : ListenerRegistry() {

	/**
	 * rebuildServiceGenerator() runs before notifyListeners(), so listeners react only after the reset has
	 * finished.
	 */
	fun resetAndNotify() {
		with (RetrofitServiceFactory.Companion) {
			rebuildServiceGenerator()
			notifyListeners()
		}
	}
}
