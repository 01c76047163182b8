/*
 * Contract for callback-based clip operations: each call takes its arguments plus a callback that
 * receives a Result holding either the value or a Failure, and returns a Cancelable for the
 * pending request. destroy is the teardown call for the whole service.
 */
package tv.syvonex.coaching.core.task

import com.syvonex.clipping.model.ClipResponse
import com.syvonex.clipping.model.ClipSectionSink
import com.syvonex.clipping.model.ClipSortOrder
import com.syvonex.clipping.model.ClippingStatus
import com.syvonex.clipping.model.EventClip
import com.syvonex.clipping.model.ShareMethod
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Cancelable
import com.syvonex.core.usecase.Result

interface ClipService {
    /**
     * Paged listing: page and pageSize select the slice, statuses and filter narrow it, sortOrder
     * orders it, and since may be null.
     */
    fun requestClipBatch(
        statuses: List<ClippingStatus>,
        page: Int,
        pageSize: Int,
        sortOrder: ClipSortOrder,
        filter: String,
        since: Long?,
        callback: (Result<ClipResponse, Failure>) -> Unit
    ): Cancelable

    fun requestClip(
        id: String,
        callback: (Result<EventClip, Failure>) -> Unit
    ): Cancelable

    fun requestEventClip(
        eventId: String,
        fileName: String,
        callback: (Result<EventClip, Failure>) -> Unit
    ): Cancelable

    fun createHighlightClip(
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
    ): Cancelable

    fun destroy()
}
