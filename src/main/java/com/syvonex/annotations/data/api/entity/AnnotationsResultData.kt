/*
 * Wraps an annotation result under JSON "data"; it stays null when absent.
 */
package com.syvonex.annotations.data.api.entity

import com.google.gson.annotations.SerializedName

data class AnnotationsResultData(
    @SerializedName("data")
    val data: AnnotationsResult? = null
)
