package annotations.requests

import com.syvonex.annotations.data.api.AnnotationsRequests
import com.syvonex.annotations.data.api.entity.AnnotationData
import com.syvonex.annotations.data.api.request.CreateOrUpdateRequestData
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Sends the update data for the given id. The mapper returns the response unchanged, so a null
 * body becomes a failure.
 */
internal class UpdateAnnotationRequest(
    backgroundJob: CoroutineDispatcher,
    foregroundJob: CoroutineDispatcher,
    private val annotationsRequests: AnnotationsRequests,
    private val annotationId: String,
    private val updateData: CreateOrUpdateRequestData
) : UseCase<AnnotationData>(backgroundJob, foregroundJob) {

    override suspend fun executeSuspend(): Result<AnnotationData, Failure> {
        return safeCallMapped(
            annotationsRequests.update(annotationId, updateData)
        ) { data -> data }
    }
}
