package app.clipping.request

import app.clipping.EventClipMapper
import app.clipping.api.ClipApi
import com.syvonex.clipping.model.EventClip
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * UseCase to delete a single clip by its ID; the server answers with the deleted clip.
 */
internal class DeleteClipRequest(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val clipService: ClipApi,
    private val clipId: String
) : UseCase<EventClip>(mainDispatcher, ioDispatcher) {

    override suspend fun executeSuspend(): Result<EventClip, Failure> {
        return safeCallMapped(clipService.deleteClip(clipId)) { EventClipMapper.toEventClip(it!!) }
    }
}
