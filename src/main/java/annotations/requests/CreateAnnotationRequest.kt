/*
 * Builds the create call from the given request data and returns the AnnotationData that comes
 * back. The two dispatchers are passed straight to the UseCase base class.
 */
package annotations.requests

import com.syvonex.annotations.data.api.AnnotationsRequests
import com.syvonex.annotations.data.api.entity.AnnotationData
import com.syvonex.annotations.data.api.request.CreateOrUpdateRequestData
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Wraps the create call. The mapper returns the response unchanged, so a null body becomes a
 * failure.
 */
internal class CreateAnnotationRequest(
    backgroundJob: CoroutineDispatcher,
    foregroundJob: CoroutineDispatcher,
    private val annotationsRequests: AnnotationsRequests,
    private val requestData: CreateOrUpdateRequestData
) : UseCase<AnnotationData>(backgroundJob, foregroundJob) {

    /**
     * The call expression is evaluated here, and the identity lambda keeps the result type as
     * AnnotationData.
     */
    override suspend fun executeSuspend(): Result<AnnotationData, Failure> {
        return safeCallMapped(annotationsRequests.create(requestData)) { data -> data }
    }
}
