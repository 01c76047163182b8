package com.syvonex.core.environment

/**
 * Implementations may react to assignment. EnvironmentHolder resets services on every set.
 */
interface EnvironmentProvider {
	var environment: Environment2

	/**
	 * A base URL that replaces the environment's own (a local server, say); null uses the environment's.
	 */
	var customUrl: String?
}
