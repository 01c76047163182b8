package app.clipping.request

import app.clipping.ClipConverter
import app.clipping.api.ClipApi
import app.clipping.api.model.ClipDestination
import app.clipping.api.model.ExportSectionsRequest
import com.syvonex.clipping.model.ClipSectionSink
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * UseCase that exports sections (POST v1/sections/export). The arguments fill ExportSectionsRequest
 * in order: id is the video type, clipName the stream name, shareMethod and startTime the
 * destination (type and address), endTime the source url, the two indexes limit and offset.
 */
internal class CreateEditedClipRequest(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val clipService: ClipApi,
    private val id: String,
    private val clipName: String?,
    private val targetId: String?,
    private val shareMethod: String,
    private val startTime: String,
    private val endTime: String,
    private val startQualityScoreIndex: Int,
    private val endQualityScoreIndex: Int,
    private val sort: String?
) : UseCase<ClipSectionSink>(mainDispatcher, ioDispatcher) {

    override suspend fun executeSuspend(): Result<ClipSectionSink, Failure> {
        val body = ExportSectionsRequest(
            id, clipName, targetId, ClipDestination(shareMethod, startTime), endTime,
            startQualityScoreIndex, endQualityScoreIndex, sort
        )
        return safeCallMapped(clipService.exportSections(body)) { ClipConverter.INSTANCE.toClipList(it!!.data!!) }
    }
}
