package app.clipping.request

import app.clipping.EventClipMapper
import app.clipping.api.ClipApi
import app.clipping.api.model.ClipRenameRequest
import app.clipping.api.model.ClipResponse
import com.syvonex.clipping.model.EventClip
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * UseCase to create a named clip.
 * @param mainDispatcher The main dispatcher for coroutine execution.
 * @param ioDispatcher The IO dispatcher for coroutine execution.
 * @param clipService The ClipApi service for API interaction.
 * @param sourceId The ID of the clip source.
 * @param body The request body containing clip details.
 */
internal class CreateNamedClipRequest(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val clipService: ClipApi,
    private val sourceId : String,
    private val body: ClipRenameRequest
) : UseCase<EventClip>(mainDispatcher, ioDispatcher) {

    /**
     * Executes the suspendable operation to create a named clip.
     * @return The result of the operation containing the EventClip or a failure.
     */
    override suspend fun executeSuspend(): Result<EventClip, Failure> {
        // Renames the clip identified by sourceId using the title in body. The server's reply is
        // mapped back into a full EventClip.
        return safeCallMapped(clipService.renameClip(sourceId, body)) { CreateNamedClipMapper.mapToEventClip(it)!! }
    }

    /**
     * Object responsible for mapping ClipResponse to EventClip.
     */
    private object CreateNamedClipMapper {
        /**
         * Maps a ClipResponse to an EventClip.
         * @param response The ClipResponse to be mapped.
         * @return The mapped EventClip or null if the response is null.
         */
        fun mapToEventClip(response: ClipResponse?): EventClip? {
            // A null response yields a null clip. A non-null response whose data is null throws
            // inside EventClipMapper.toEventClip, so the rename reply must carry the clip data.
            return response?.let { EventClipMapper.toEventClip(it) }
        }
    }
}
