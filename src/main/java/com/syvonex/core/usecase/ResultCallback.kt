/*
 * Receiver for one outcome of a Result through dispatchTo.
 */
package com.syvonex.core.usecase

interface ResultCallback<in E, in S> {
	fun onError(error: E)
	fun onSuccess(success: S)
}
