/*
 * Callback that ListenerRegistry invokes when the environment or tokens change.
 */
package com.syvonex.core.usecase

interface ConfigurationListener {
	fun onConfigurationChanged()
}
