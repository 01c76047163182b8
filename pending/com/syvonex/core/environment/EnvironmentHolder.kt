package com.syvonex.core.environment

import com.syvonex.core.usecase.ConfigurationManager

class EnvironmentHolder private constructor() : EnvironmentProvider {

	companion object {
		@JvmStatic
		val instance
			get() = environmentInstance

		private val environmentInstance: EnvironmentProvider by lazy { EnvironmentHolder() }

		/**
		 * Starts as STAGING until something assigns another environment.
		 */
		private var environment: Environment2 = Environment2.STAGING
	}

	override var environment: Environment2
		get() = EnvironmentHolder.environment
		set(value) {
			EnvironmentHolder.environment = value
			ConfigurationManager.resetAndNotify()
		}
}
