/*
 * Paged listing query for one target. Offset defaults to 0, the first page.
 */
package com.syvonex.annotations.data.api.request

import com.syvonex.core.model.VideoMode

data class GetAllRequestData(
    val targetId: String?,
    val targetType: TargetType?,
    val videoType: VideoType?,
    val videoMode: VideoMode?,
    val limit: Int,
    val offset: Int = 0
)
