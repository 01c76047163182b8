package com.syvonex.core.environment

/**
 * Implementations may react to assignment. EnvironmentHolder resets services on every set.
 */
interface EnvironmentProvider {
	var environment: Environment2
}
