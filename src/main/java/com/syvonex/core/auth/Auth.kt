/*
 * Keeps the access and refresh tokens in companion fields behind one lazily created instance; both
 * read null until updateTokens is first called.
 */
package com.syvonex.core.auth

import com.syvonex.core.usecase.ConfigurationManager

class Auth private constructor() : AuthCredentials {

	companion object {
		@JvmStatic
		val instance
			get() = authInstance

		private val authInstance: Auth by lazy { Auth() }

		private var accessToken: String? = null

		private var refreshToken: String? = null
	}

	override val accessToken: String?
		get() = Companion.accessToken

	override val refreshToken: String?
		get() = Companion.refreshToken

	fun updateTokens(accessToken: String, refreshToken: String) {
		Companion.accessToken = accessToken
		Companion.refreshToken = refreshToken
		// Both tokens are written before the reset, so listeners that react to it read the new
		// pair.
		ConfigurationManager.resetAndNotify()
	}
}
