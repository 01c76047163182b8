/*
 * Adapter that implements ClipService by forwarding every call to a ClippingService. Arguments and
 * callbacks pass through unchanged, so results and failures arrive from the wrapped service, and
 * each returned Cancelable is the one that service gives back.
 */
package tv.syvonex.coaching.core.task

import app.clipping.ClippingService
import com.syvonex.clipping.model.ClipResponse
import com.syvonex.clipping.model.ClipSectionSink
import com.syvonex.clipping.model.ClipSortOrder
import com.syvonex.clipping.model.ClippingStatus
import com.syvonex.clipping.model.EventClip
import com.syvonex.clipping.model.ShareMethod
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Cancelable
import com.syvonex.core.usecase.Result

class ClipServiceDelegate(private val delegate: ClippingService) : ClipService {
    /**
     * Maps onto listClips with the same argument order, so a change to either signature must keep
     * the two aligned.
     */
    override fun requestClipBatch(
        statuses: List<ClippingStatus>,
        page: Int,
        pageSize: Int,
        sortOrder: ClipSortOrder,
        filter: String,
        since: Long?,
        callback: (Result<ClipResponse, Failure>) -> Unit
    ): Cancelable =
        delegate.listClips(
            statuses, page, pageSize, sortOrder, filter, since, callback
        )

    /**
     * Teardown is passed straight on; this class holds no state of its own.
     */
    override fun destroy() {
        delegate.destroy()
    }

    override fun requestClip(
        id: String,
        callback: (Result<EventClip, Failure>) -> Unit
    ): Cancelable = delegate.deleteClip(id, callback)

    override fun requestEventClip(
        eventId: String,
        fileName: String,
        callback: (Result<EventClip, Failure>) -> Unit
    ): Cancelable = delegate.createNamedClip(eventId, fileName, callback)

    /**
     * Maps onto createEditedClip; the Int times and the string participant count pass through
     * without checks, so their units and ranges are those ClippingService applies.
     */
    override fun createHighlightClip(
        eventId: String,
        clipName: String,
        sportId: String,
        shareMethod: ShareMethod,
        numberOfParticipants: String,
        targetId: String,
        startTime: Int,
        stopTime: Int,
        type: ClipSortOrder,
        callback: (Result<ClipSectionSink, Failure>) -> Unit
    ): Cancelable = delegate.createEditedClip(
        eventId,
        clipName,
        sportId,
        shareMethod,
        numberOfParticipants,
        targetId,
        startTime,
        stopTime,
        type,
        callback
    )
}
