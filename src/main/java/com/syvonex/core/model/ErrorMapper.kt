/*
 * Converts a Gson-parsed ErrorResponse into an ApiError, copying its message, its code and each
 * detail's message in order. A null response or a missing data object yields an ApiError with
 * every field null.
 */
package com.syvonex.core.model

object ErrorMapper {

    fun mapResponse(response: ErrorResponse?): ApiError {
        val data: ErrorResponse.ErrorData? = response?.data ?: return ApiError()

        val result = ApiError()
        result.message = data?.message
        result.errors = mapErrors(data?.errors)
        result.code = data?.code

        return result
    }

    private fun mapErrors(errors: List<ErrorResponse.ErrorDetail>?): List<ApiError.ErrorItem>? {
        // Keeps null distinct from empty: an absent error array stays null, while an empty one
        // becomes an empty list.
        if (errors == null) return null

        val size = errors.size
        val result: MutableList<ApiError.ErrorItem> = ArrayList(size)
        for (i in 0 until size) {
            result.add(mapError(errors[i]))
        }

        return result
    }

    private fun mapError(error: ErrorResponse.ErrorDetail): ApiError.ErrorItem {
        return ApiError.ErrorItem(error.message)
    }
}
