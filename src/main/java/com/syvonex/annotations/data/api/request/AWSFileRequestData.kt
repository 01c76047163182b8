/*
 * Pairs a signed URL with annotation JSON text. Either may be null.
 */
package com.syvonex.annotations.data.api.request

data class AWSFileRequestData(
    val signedUrl: String?,
    val annotationJson: String?
)
