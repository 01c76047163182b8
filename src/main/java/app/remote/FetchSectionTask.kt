/*
 * Use case that passes sectionId to TaggingApi.deleteSection and maps the data of the reply into a
 * Section through SectionMapper, returned as a Result.
 */
package app.remote

import app.tagging.SectionMapper
import app.tagging.api.TaggingApi
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import com.syvonex.tagging.model.Section
import kotlinx.coroutines.CoroutineDispatcher

class FetchSectionTask(
    job: CoroutineDispatcher, workDispatcher: CoroutineDispatcher,
    private val repository: TaggingApi,
    private val sectionId: String
) : UseCase<Section>(job, workDispatcher) {
    override suspend fun executeSuspend(): Result<Section, Failure> {
        // The repository call is made as an argument, before safeCallMapped is entered. A null
        // reply, null data or null mapped Section throws NullPointerException inside the lambda.
        return safeCallMapped(
            repository.deleteSection(sectionId)
        ) { SectionMapper.toSection(it?.data!!)!! }
    }
}
