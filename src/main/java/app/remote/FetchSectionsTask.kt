/*
 * Use case that asks TaggingApi.listSections for the sections of one stream within a left and
 * right offset, then converts the whole reply into a SectionList with SectionMapper.toSections.
 */
package app.remote

import api.request.StreamType
import app.tagging.SectionMapper
import app.tagging.api.TaggingApi
import com.syvonex.core.model.Failure
import com.syvonex.core.model.VideoMode
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import com.syvonex.tagging.model.SectionList
import kotlinx.coroutines.CoroutineDispatcher

class FetchSectionsTask(
    job: CoroutineDispatcher, workDispatcher: CoroutineDispatcher,
    private val repository: TaggingApi,
    private val streamName: String,
    private val videoType: VideoMode,
    private val streamType: StreamType,
    private val leftOffset: Int,
    private val rightOffset: Int
) : UseCase<SectionList>(job, workDispatcher) {
    override suspend fun executeSuspend(): Result<SectionList, Failure> {
        // The arguments go in this order: stream name, stream type, video type, then both offsets.
        // streamType.toString() gives "live" or "vod" from its label, and VideoMode is passed as
        // its own toString.
        return safeCallMapped(
            repository.listSections(
                streamName,
                streamType.toString(),
                videoType.toString(),
                leftOffset,
                rightOffset
            )
        ) { SectionMapper.toSections(it) }
    }
}
