package annotations.requests

import com.syvonex.annotations.data.api.AnnotationsRequests
import com.syvonex.annotations.data.api.entity.format.AnnotationEntity
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Fetches one annotation entity by url. The mapper forwards whatever is returned; a null body
 * becomes a failure.
 */
internal class DownloadAnnotationRequest(
    backgroundJob: CoroutineDispatcher,
    foregroundJob: CoroutineDispatcher,
    private val annotationsRequests: AnnotationsRequests,
    private val annotationId: String
) : UseCase<AnnotationEntity>(backgroundJob, foregroundJob) {

    override suspend fun executeSuspend(): Result<AnnotationEntity, Failure> {
        return safeCallMapped(annotationsRequests.downloadAnnotation(annotationId)) { entity -> entity }
    }
}
