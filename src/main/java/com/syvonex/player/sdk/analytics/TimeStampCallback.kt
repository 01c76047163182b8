/*
 * Receives the outcome of a timestamp request, together with the TimeStampData that was sent and
 * either the resolved TimeStamp or a Failure.
 */
package com.syvonex.player.sdk.analytics

import com.syvonex.core.model.Failure
import com.syvonex.player.sdk.analytics.data.TimeStampData
import com.syvonex.player.sdk.timestamp.TimeStamp

internal interface TimeStampCallback {
    fun onSuccess(data: TimeStampData, timeStamp: TimeStamp)
    fun onFailure(data: TimeStampData, failure: Failure)
}
