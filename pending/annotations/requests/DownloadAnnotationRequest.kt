package annotations.requests

import com.syvonex.annotations.data.api.AnnotationsRequests
import com.syvonex.annotations.data.api.entity.format.AnnotationEntity
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Fetches one annotation entity by id. The mapper forwards whatever is returned, including null.
 */
internal class DownloadAnnotationRequest(
    backgroundJob: CoroutineDispatcher,
    foregroundJob: CoroutineDispatcher,
    private val annotationsRequests: AnnotationsRequests,
    private val annotationId: String
) : UseCase(backgroundJob, foregroundJob) {

    override suspend fun executeSuspend(): Result<AnnotationEntity?> {
        return safeCallMapped(annotationsRequests.downloadAnnotation(annotationId)) { entity -> entity ?: null }
    }
}
