/*
 * Gson model of an error body nested under a data object, where the JSON key error fills the list
 * errors; ErrorMapper turns it into ApiError.
 */
package com.syvonex.core.model

import com.google.gson.annotations.SerializedName

class ErrorResponse {

    @SerializedName("data")
    var data: ErrorData? = null

    class ErrorData {
        @SerializedName("message")
        var message: String? = null

        @SerializedName("error")
        var errors: List<ErrorDetail>? = null

        @SerializedName("code")
        var code: Int? = null
    }

    class ErrorDetail {
        @SerializedName("message")
        var message: String? = null
    }
}
