/*
 * Unchecked exception carrying an integer error code and a message; Failure.ServerFailure wraps
 * it.
 */
package com.syvonex.core.networking

class HttpException(val errorCode: Int, errorMsg: String): RuntimeException(errorMsg)
