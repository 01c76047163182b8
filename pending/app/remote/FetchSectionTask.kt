package app.remote

import app.tagging.SectionMapper
import app.tagging.api.TaggingApi
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

class FetchSectionTask(
    job: CoroutineDispatcher, workDispatcher: CoroutineDispatcher,
    private val repository: TaggingApi,
    private val sectionId: String
) : UseCase(job, workDispatcher) {
    override suspend fun executeSuspend(): Result<Section?>? {
        // Maps the call's data to a Section. The `!!` throws if the response or its data is null.
        return safeCallMapped(
            repository.deleteSection(sectionId)
        ) { SectionMapper.toSection(it?.data!!) }
    }
}
