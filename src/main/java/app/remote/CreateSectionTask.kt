/*
 * Use case that sends CreateSectionData through TaggingApi.createSection and turns the reply into
 * a Section with SectionMapper. safeCallMapped wraps the outcome as a Result of Section or
 * Failure.
 */
package app.remote

import api.request.CreateSectionData
import app.tagging.SectionMapper
import app.tagging.api.TaggingApi
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import com.syvonex.tagging.model.Section
import kotlinx.coroutines.CoroutineDispatcher

class CreateSectionTask(
    job: CoroutineDispatcher, workDispatcher: CoroutineDispatcher,
    private val repository: TaggingApi,
    private val data: CreateSectionData
) : UseCase<Section>(job, workDispatcher) {
    override suspend fun executeSuspend(): Result<Section, Failure> {
        // repository.createSection is evaluated as an argument before safeCallMapped is entered.
        // The mapping lambda throws NullPointerException if the reply, its data or the mapped
        // Section is null.
        return safeCallMapped(
            repository.createSection(
                data
            )
        ) { SectionMapper.toSection(it?.data!!)!! }
    }
}
