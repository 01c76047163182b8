package annotations.requests

import com.syvonex.annotations.data.api.AnnotationsRequests
import com.syvonex.annotations.data.api.entity.AnnotationData
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Wraps deletion by id. The mapper returns the response unchanged; a null body becomes a failure.
 */
internal class DeleteAnnotationRequest(
    backgroundJob: CoroutineDispatcher,
    foregroundJob: CoroutineDispatcher,
    private val annotationsRequests: AnnotationsRequests,
    private val annotationId: String
) : UseCase<AnnotationData>(backgroundJob, foregroundJob) {

    override suspend fun executeSuspend(): Result<AnnotationData, Failure> {
        return safeCallMapped(annotationsRequests.delete(annotationId)) { data -> data }
    }
}
