package annotations.requests

import com.syvonex.annotations.data.api.AnnotationsRequests
import com.syvonex.annotations.data.api.entity.AnnotationData
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Looks up a single annotation by id. The mapper returns the response as is; a null body becomes
 * a failure.
 */
internal class GetAnnotationByIdRequest(
    backgroundJob: CoroutineDispatcher,
    foregroundJob: CoroutineDispatcher,
    private val annotationsRequests: AnnotationsRequests,
    private val annotationId: String
) : UseCase<AnnotationData>(backgroundJob, foregroundJob) {

    override suspend fun executeSuspend(): Result<AnnotationData, Failure> {
        return safeCallMapped(annotationsRequests.getBy(annotationId)) { data -> data }
    }
}
