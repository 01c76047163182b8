/*
 * Use case that fetches the tags of one stream within a left and right offset through
 * TaggingApi.listTags, then converts the reply into a TagList with TagMapper.toTags.
 */
package app.remote

import api.request.StreamType
import app.tagging.TagMapper
import app.tagging.api.TaggingApi
import com.syvonex.core.model.Failure
import com.syvonex.core.model.VideoMode
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import com.syvonex.tagging.model.TagList
import kotlinx.coroutines.CoroutineDispatcher

class FetchTagsTask(
    job: CoroutineDispatcher, workDispatcher: CoroutineDispatcher,
    private val repository: TaggingApi,
    private val streamName: String,
    private val videoType: VideoMode,
    private val streamType: StreamType,
    private val leftOffset: Int,
    private val rightOffset: Int
) : UseCase<TagList>(job, workDispatcher) {
    override suspend fun executeSuspend(): Result<TagList, Failure> {
        // The arguments go in this order: stream name, stream type, video type, then both offsets.
        // streamType.toString() sends "live" or "vod", and the reply reaches toTags without a null
        // check.
        return safeCallMapped(
            repository.listTags(
                streamName,
                streamType.toString(),
                videoType.toString(),
                leftOffset,
                rightOffset
            )
        ) { TagMapper.toTags(it) }
    }
}
