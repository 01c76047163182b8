/*
 * Gson body for a signed URL request. The defaults send contentType application/json and type
 * default.
 */
package com.syvonex.annotations.data.api.request

import com.google.gson.annotations.SerializedName

data class SignedURLRequestData @JvmOverloads constructor(
    @SerializedName("contentType") val contentType: String? = "application/json",
    @SerializedName("type") val type: String? = "default"
)
