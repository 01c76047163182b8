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
 * UseCase to get a single clip based on its ID.
 * @param clipService The ClipApi instance used for API calls.
 * @param clipId The ID of the clip to retrieve.
 */
internal class GetClipRequest(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val clipService: ClipApi,
    private val clipId: String
) : UseCase<EventClip>(mainDispatcher, ioDispatcher) {

    /**
     * Executes the use case to get a single clip based on its ID.
     *
     * @return Result containing the EventClip or failure.
     */
    override suspend fun executeSuspend(): Result<EventClip, Failure> {
        return safeCallMapped(clipService.getClip(clipId)) { GetClipMapper.mapToEventClip(it)!! }
    }

    /**
     * Object responsible for mapping the ClipResponse to an EventClip.
     */
    private object GetClipMapper {
        /**
         * Maps the ClipResponse to an EventClip.
         * @param response The ClipResponse to be mapped.
         * @return The mapped EventClip or null if the response is null.
         */
        fun mapToEventClip(response: ClipResponse?): EventClip? {
            // A null response yields a null clip, and safeCallMapped decides how that becomes a
            // Result. A response whose data is null throws inside EventClipMapper.toEventClip.
            return response?.let { EventClipMapper.toEventClip(it) }
        }
    }
}
