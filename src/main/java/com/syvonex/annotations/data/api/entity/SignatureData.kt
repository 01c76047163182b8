/*
 * Maps the JSON "data" key onto the signature field, which may be null.
 */
package com.syvonex.annotations.data.api.entity

import com.google.gson.annotations.SerializedName

data class SignatureData(
    @SerializedName("data")
    val signature: Signature? = null
)
