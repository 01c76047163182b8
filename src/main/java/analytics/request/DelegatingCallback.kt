/*
 * Base callback that forwards each success and failure, with its timestamp data, to an optional
 * wrapped callback. With no delegate both calls do nothing, and subclasses can override them to
 * add work.
 */
package analytics.request

import com.syvonex.core.model.Failure
import com.syvonex.player.sdk.analytics.TimeStampCallback
import com.syvonex.player.sdk.analytics.data.TimeStampData
import com.syvonex.player.sdk.timestamp.TimeStamp

internal abstract class DelegatingCallback(
    val delegate: TimeStampCallback? = null,
) : TimeStampCallback {
    override fun onSuccess(data: TimeStampData, timeStamp: TimeStamp) {
        delegate?.onSuccess(data, timeStamp)
    }

    override fun onFailure(data: TimeStampData, failure: Failure) {
        delegate?.onFailure(data, failure)
    }
}
