/*
 * Read-only view of the current access and refresh tokens, either possibly null.
 */
package com.syvonex.core.auth

interface AuthCredentials {
	val accessToken: String?
	val refreshToken: String?
}
