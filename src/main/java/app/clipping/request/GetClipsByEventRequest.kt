package app.clipping.request

import app.clipping.EventClipMapper
import app.clipping.api.ClipApi
import app.clipping.api.model.ClipResponse
import com.syvonex.clipping.model.EventClip
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * UseCase to get the clip for a given event.
 *
 * @param mainDispatcher The main dispatcher for coroutine operations.
 * @param ioDispatcher The IO dispatcher for coroutine operations.
 * @param clipService ClipApi used to fetch the clip by event ID.
 * @param eventId The event ID for which the clip is requested.
 */
internal class GetClipsByEventRequest(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val clipService: ClipApi,
    private val eventId: String
) : UseCase<EventClip>(mainDispatcher, ioDispatcher) {

    /**
     * Executes the suspend function to fetch the clip by event ID.
     *
     * @return Result containing the fetched EventClip or failure details.
     */
    override suspend fun executeSuspend(): Result<EventClip, Failure> {
        // Looks up by event ID rather than clip ID. The reply is mapped through the single-clip
        // path, so the result holds one EventClip, not a list.
        return safeCallMapped(clipService.getClip(eventId)) { GetClipsByEventMapper.mapToEventClip(it)!! }
    }

    /**
     * Object responsible for mapping ClipResponse to EventClip.
     */
    private object GetClipsByEventMapper {
        /**
         * Maps ClipResponse to EventClip.
         *
         * @param response The ClipResponse to be mapped.
         * @return Mapped EventClip or null if response is null.
         */
        fun mapToEventClip(response: ClipResponse?): EventClip? {
            // A null response yields a null clip. A non-null response without data throws inside
            // EventClipMapper.toEventClip.
            return response?.let { EventClipMapper.toEventClip(it) }
        }
    }
}
