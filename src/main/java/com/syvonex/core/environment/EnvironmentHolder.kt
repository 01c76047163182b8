/*
 * Keeps the chosen environment and optional custom URL in companion fields behind one lazily
 * created instance, starting at STAGING with no custom URL. Each setter stores the value first and
 * then calls ConfigurationManager.resetAndNotify, so listeners read the new value; assigning the
 * current value still triggers a reset.
 */
package com.syvonex.core.environment

import com.syvonex.core.usecase.ConfigurationManager

class EnvironmentHolder private constructor() : EnvironmentProvider {

	companion object {
		@JvmStatic
		val instance
			get() = environmentInstance

		private val environmentInstance: EnvironmentProvider by lazy { EnvironmentHolder() }

		private var environment: Environment2 = Environment2.STAGING

		private var customUrl: String? = null
	}

	override var environment: Environment2
		get() = EnvironmentHolder.environment
		set(value) {
			EnvironmentHolder.environment = value
			ConfigurationManager.resetAndNotify()
		}

	override var customUrl: String?
		get() = EnvironmentHolder.customUrl
		set(value) {
			EnvironmentHolder.customUrl = value
			ConfigurationManager.resetAndNotify()
		}
}
