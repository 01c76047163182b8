/*
 * Plain error model that ErrorMapper fills from a parsed ErrorResponse.
 */
package com.syvonex.core.model

class ApiError {
    var message: String? = null
    var errors: List<ErrorItem>? = null
    var code: Int? = null

    class ErrorItem(val message: String?)
}
