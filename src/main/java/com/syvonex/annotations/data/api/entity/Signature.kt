/*
 * Holds a signature's key and url, either of which may be null.
 */
package com.syvonex.annotations.data.api.entity

import com.google.gson.annotations.SerializedName

data class Signature(
    @SerializedName("key")
    val key: String?,
    @SerializedName("url")
    val url: String?
)
