/*
 * Use case that passes sectionId to TaggingApi.deleteTag and maps the reply's data into a Tag with
 * TagMapper, returned as a Result.
 */
package app.remote

import app.tagging.TagMapper
import app.tagging.api.TaggingApi
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import com.syvonex.tagging.model.Tag
import kotlinx.coroutines.CoroutineDispatcher

class FetchTagTask(
    job: CoroutineDispatcher, workDispatcher: CoroutineDispatcher,
    private val repository: TaggingApi,
    private val sectionId: String
) : UseCase<Tag>(job, workDispatcher) {
    override suspend fun executeSuspend(): Result<Tag, Failure> {
        // deleteTag runs before safeCallMapped gets its value. The `!!` operators throw if the
        // reply, its data or the mapped Tag is null.
        return safeCallMapped(repository.deleteTag(sectionId)) { TagMapper.toTag(it?.data!!)!! }
    }
}
