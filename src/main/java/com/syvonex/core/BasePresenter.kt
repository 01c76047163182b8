/*
 * Gives presenters a way to answer a caller with an error without starting any work.
 * argumentFailure and objectDestroyed pass an error Result straight to the callback and return a
 * Cancelable whose cancel only logs under the presenter's tag. Subclasses supply the destroyed
 * message and state.
 */
package com.syvonex.core

import android.util.Log
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Cancelable
import com.syvonex.core.usecase.Result

abstract class BasePresenter(private val tag: String) {

	abstract protected var messageObjectDestroyed: String
	abstract val isDestroyed: Boolean
	abstract fun destroy()

	protected open fun <T> argumentFailure(message: String,
	                                       cancelable: Cancelable = mockCancelable(),
	                                       function: (Result<T, Failure>) -> Unit)
			: Cancelable {
		// The callback runs before the Cancelable is returned, so the caller gets the error even
		// if it ignores the return value.
		function(Result.Error(Failure.MessageFailure(message)))
		return cancelable
	}

	protected open fun mockCancelable(logMessage: String = "Nothing to cancel. Execution finished"): Cancelable {
		return object : Cancelable {
			override fun cancel() {
				Log.i(tag, logMessage)
			}
		}
	}

	protected open fun <T> objectDestroyed(function: (Result<T, Failure>) -> Unit): Cancelable {
		function(Result.Error(Failure.NetworkFailure(IllegalStateException(messageObjectDestroyed), messageObjectDestroyed)))
		return mockCancelable()
	}

}
