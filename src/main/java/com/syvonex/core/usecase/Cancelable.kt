/*
 * Handle returned by calls whose pending work a caller may stop.
 */
package com.syvonex.core.usecase

interface Cancelable {
	fun cancel()
}
