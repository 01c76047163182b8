/*
 * Fetches annotations for one target, video type and mode, limited by the request data's limit,
 * and returns the AnnotationsResultData unchanged through an identity mapper. The two dispatchers
 * are passed straight to the UseCase base class.
 */
package annotations.requests

import com.syvonex.annotations.data.api.AnnotationsRequests
import com.syvonex.annotations.data.api.entity.AnnotationsResultData
import com.syvonex.annotations.data.api.request.GetAllRequestData
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

internal class GetAllAnnotationsRequest(
    backgroundJob: CoroutineDispatcher,
    foregroundJob: CoroutineDispatcher,
    private val annotationsRequests: AnnotationsRequests,
    private val requestData: GetAllRequestData
) : UseCase<AnnotationsResultData>(backgroundJob, foregroundJob) {

    /**
     * targetId, videoType and videoMode are force-unwrapped while the arguments are built, so a
     * null in any of them throws NullPointerException before safeCallMapped runs. limit is passed
     * as is.
     */
    override suspend fun executeSuspend(): Result<AnnotationsResultData, Failure> {
        return safeCallMapped(
            annotationsRequests.getAnnotations(
                requestData.targetId!!,
                requestData.videoType!!,
                requestData.videoMode!!,
                requestData.limit
            )
        ) { data -> data }
    }
}
