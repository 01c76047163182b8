package app.remote

import app.tagging.TagMapper
import app.tagging.api.TaggingApi
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

class FetchTagTask(
    job: CoroutineDispatcher, workDispatcher: CoroutineDispatcher,
    private val repository: TaggingApi,
    private val sectionId: String
) : UseCase(job, workDispatcher) {
    override suspend fun executeSuspend(): Result<Tag?>? {
        // The `!!` throws when the response or its data is null, so TagMapper receives only
        // non-null data.
        return safeCallMapped(repository.deleteTag(sectionId)) { TagMapper.toTag(it?.data!!) }
    }
}
