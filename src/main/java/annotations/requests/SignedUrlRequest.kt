package annotations.requests

import com.syvonex.annotations.data.api.AnnotationsRequests
import com.syvonex.annotations.data.api.entity.SignatureData
import com.syvonex.annotations.data.api.request.SignedURLRequestData
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Wraps the signed-URL call. The mapper passes the returned signature data through unchanged,
 * and a null body becomes a failure.
 */
internal class SignedUrlRequest(
    backgroundJob: CoroutineDispatcher,
    foregroundJob: CoroutineDispatcher,
    private val annotationsRequests: AnnotationsRequests,
    private val requestData: SignedURLRequestData
) : UseCase<SignatureData>(backgroundJob, foregroundJob) {

    override suspend fun executeSuspend(): Result<SignatureData, Failure> {
        return safeCallMapped(annotationsRequests.createAWSSignedUrl(requestData)) { data -> data }
    }
}
