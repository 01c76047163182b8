/*
 * Runs one piece of work in the background and reports it as a Result. execute starts
 * executeSuspend in GlobalScope on the work dispatcher, and a second coroutine awaits it and
 * invokes the callback on the callback dispatcher. The instance is returned as the Cancelable, so
 * cancel stops the pending job. safeCall and safeCallMapped turn Retrofit responses and exceptions
 * into Success, HttpFailure or UnknownFailure.
 */
package com.syvonex.core.usecase

import android.util.Log
import com.google.gson.Gson
import com.syvonex.core.model.ApiError
import com.syvonex.core.model.ErrorMapper
import com.syvonex.core.model.ErrorResponse
import com.syvonex.core.model.Failure
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

abstract class UseCase<Type> constructor(
		private val  callbackDispatcher: CoroutineDispatcher,
		private val workDispatcher: CoroutineDispatcher
) : Cancelable {

	private var job: Deferred<Result<Type, Failure>>? = null

	override fun cancel() {
		job?.cancel()
	}


	companion object {
	}

	protected abstract suspend fun executeSuspend(): Result<Type, Failure>

	// Runs the work on the work dispatcher and delivers the result on the callback dispatcher
	fun execute(callbackParametr: (Result<Type, Failure>) -> Unit): Cancelable {
		// A second call only logs, then starts new work and replaces job, so cancel afterwards
		// reaches only the latest run.
		if (job != null) {
			Log.e("UseCase", "UseCase can't be invoked second time")
		}
		try {
			job = GlobalScope.async(workDispatcher) {
				executeSuspend()
			}
			GlobalScope.launch(callbackDispatcher) {
				val result: Result<Type, Failure> = try {
					job!!.await()
				} catch (t: Throwable) {
					// Rethrowing cancellation ends the delivery coroutine without calling the
					// callback after cancel(); any other exception is delivered as UnknownFailure.
					if (t is CancellationException) throw t
					Result.Error(Failure.UnknownFailure(t))
				}
				callbackParametr.invoke(result)
			}
		} catch (t: Throwable) {
			if (job == null || job?.isCancelled != true) {
				GlobalScope.launch(callbackDispatcher) {
					callbackParametr.invoke(Result.Error(Failure.UnknownFailure(t)))
				}
			}
		}
		return this
	}

	protected fun <T> parseError(response: Response<T>): ApiError {

		return ErrorMapper.mapResponse(Gson().fromJson((response.errorBody()?.charStream()), ErrorResponse::class.java))

	}

	/**
	 * call.execute() blocks the current thread, which inside executeSuspend is the work
	 * dispatcher. A 2xx response gives Success with the body, any other status gives HttpFailure
	 * with the parsed error body, and any thrown exception gives UnknownFailure.
	 */
	protected fun <R> safeCall(call: Call<R>): Result<R, Failure> {
		return try {
			val response = call.execute()
			if (response.isSuccessful) {

				Result.Success(response.body() as R)
			} else
				Result.Error(Failure.HttpFailure(HttpException(response), parseError(response)))
		} catch (t: Throwable) {

			Result.Error(Failure.UnknownFailure(t))
		}
	}

	/**
	 * Works like safeCall but passes the body through mapper; an exception thrown by mapper is
	 * also caught and reported as UnknownFailure.
	 */
	protected fun <T, R> safeCallMapped(call: Call<T>, mapper: (T) -> R): Result<R, Failure> {
		return try {
			val response = call.execute()
			if (response.isSuccessful) {
				val body = response.body()
				Result.Success(mapper(body as T))
			} else
				Result.Error(Failure.HttpFailure(HttpException(response), parseError(response)))
		} catch (t: Throwable) {
			Result.Error(Failure.UnknownFailure(t))
		}
	}
}
