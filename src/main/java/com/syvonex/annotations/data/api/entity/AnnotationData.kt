/*
 * Wraps a single annotation under the JSON "data" key; it may be null.
 */
package com.syvonex.annotations.data.api.entity

import com.google.gson.annotations.SerializedName

data class AnnotationData(
    @SerializedName("data")
    val data: SingleAnnotation?
)
