/*
 * Holds either a success value or an error; fold runs exactly one of its two handlers, depending
 * on which case this is.
 */
package com.syvonex.core.usecase

sealed class Result<out S, out E> {

	data class Success<out S>(val success: S) : Result<S, Nothing>()
	data class Error<out E>(val error: E) : Result<Nothing, E>()

	fun fold(
			onSuccess: (S) -> Unit,
			onError: (E) -> Unit
	) {
		when (this) {
			is Success -> onSuccess(success)
			is Error -> onError(error)
		}
	}

	/**
	 * The callback's type parameters are error-first, the reverse of Result's order.
	 */
	fun dispatchTo(callback: ResultCallback<E, S>) {
		fold({ callback.onSuccess(it) }, { callback.onError(it) })
	}
}
