/*
 * Pairs a total count with an optional annotation list that may be null.
 */
package com.syvonex.annotations.data.api.entity

import com.google.gson.annotations.SerializedName

data class AnnotationsResult(
    @SerializedName("total")
    val total: Int,
    @SerializedName("result")
    val result: List<SingleAnnotation>? = null
)
