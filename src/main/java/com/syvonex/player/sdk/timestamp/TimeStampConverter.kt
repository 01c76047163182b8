package com.syvonex.player.sdk.timestamp

import analytics.request.api.response.PtsResponse

/**
 * Converts a time stamp response to [TimeStamp].
 */

object TimeStampConverter {
    /**
     * Returns new instance of TimeStamp from response object
     *
     * @param[response] - [PtsResponse] response
     *
     * @return the [TimeStamp]
     */
    fun toTimeStamp(response: PtsResponse): TimeStamp {
        // Throws NullPointerException when the response has no data or no pts.
        return TimeStamp(response.data!!.pts!!)
    }
}
