/*
 * Lists the target environments; toString returns each one's own label, not the constant name.
 */
package com.syvonex.core.environment

enum class Environment2 (private val value: kotlin.String) {
	PRODUCTION("production"),DEVELOPMENT("development"),STAGING("stage");
	companion object {
	}

	override fun toString(): String {
		return value
	}

}
