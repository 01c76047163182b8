/*
 * Use case that sends CreateTagData through TaggingApi.createTag and converts the reply's data
 * into a Tag with TagMapper. safeCallMapped yields the Result.
 */
package app.remote

import api.request.CreateTagData
import app.tagging.TagMapper
import app.tagging.api.TaggingApi
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import com.syvonex.tagging.model.Tag
import kotlinx.coroutines.CoroutineDispatcher

class CreateTagTask(
    job: CoroutineDispatcher, workDispatcher: CoroutineDispatcher,
    private val repository: TaggingApi,
    private val data: CreateTagData
) : UseCase<Tag>(job, workDispatcher) {
    override suspend fun executeSuspend(): Result<Tag, Failure> {
        // createTag runs before safeCallMapped receives its value. The `!!` operators throw when
        // the reply, its data or the mapped Tag is null.
        return safeCallMapped(repository.createTag(data)) { TagMapper.toTag(it?.data!!)!! }
    }
}
