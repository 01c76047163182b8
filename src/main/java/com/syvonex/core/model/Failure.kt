/*
 * Sealed set of failure kinds, each keeping its originating throwable in rawException;
 * MessageFailure creates one from its own message. HttpFailure takes Retrofit's HttpException plus
 * an ApiError, while ServerFailure takes this project's own exception.
 */
package com.syvonex.core.model

import androidx.annotation.Keep
import retrofit2.HttpException

@Keep
sealed class Failure(val rawException: Throwable) {
    class NetworkFailure(exception: Throwable, description: String): Failure(exception)
    class HttpFailure(exception: HttpException, val apiError: ApiError): Failure(exception)
    class ServerFailure(exception: com.syvonex.core.networking.HttpException): Failure(exception)
    class UnknownFailure(exception: Throwable): Failure(exception)
    class MessageFailure(val message: String): Failure(Throwable(message))
}
