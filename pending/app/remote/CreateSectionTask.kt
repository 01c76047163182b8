package app.remote

import api.request.CreateSectionData
import app.tagging.SectionMapper
import app.tagging.api.TaggingApi
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

class CreateSectionTask(
    job: CoroutineDispatcher, workDispatcher: CoroutineDispatcher,
    private val repository: TaggingApi,
    private val data: CreateSectionData
) : UseCase(job, workDispatcher) {
    override suspend fun executeSuspend(): Result<Section?>? {
        // The `!!` throws NullPointerException when the response or its data is null, so the
        // mapper never receives null.
        return safeCallMapped(
            repository.createSection(
                data
            )
        ) { SectionMapper.toSection(it?.data!!) }
    }
}
