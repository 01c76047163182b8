package app.clipping.request

import app.clipping.EventClipMapper
import app.clipping.api.ClipApi
import app.clipping.api.model.ClipCreateRequest
import app.clipping.api.model.ClipResponse
import com.syvonex.clipping.model.EventClip
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * UseCase for creating a clip.
 * @property clipService The clip service for making API calls.
 * @property request The request object for creating a clip.
 */
internal class CreateClipRequest(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val clipService: ClipApi,
    private val request: ClipCreateRequest
) : UseCase<EventClip>(mainDispatcher, ioDispatcher) {
    /**
     * The prepared body is sent unchanged. The response goes through CreateClipMapper, and
     * safeCallMapped turns it into the Result.
     */
    override suspend fun executeSuspend(): Result<EventClip, Failure> {
        return safeCallMapped(clipService.createClip(request)) { CreateClipMapper.mapToEventClip(it)!! }
    }

    /**
     * CreateClipMapper object for mapping ClipResponse to EventClip.
     */
    private object CreateClipMapper {
        fun mapToEventClip(response: ClipResponse?): EventClip? {
            // A null response yields a null clip. A non-null response whose data is null throws
            // inside EventClipMapper.toEventClip.
            return response?.let { EventClipMapper.toEventClip(it) }
        }
    }
}
