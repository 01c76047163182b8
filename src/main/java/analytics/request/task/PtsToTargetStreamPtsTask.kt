/*
 * Use case that asks the event API to map a pts onto a target stream. The body is fixed at
 * construction, and executeSuspend builds the Retrofit call from it. The UseCase base, given a
 * work and a callback dispatcher, runs the call and wraps the TimeStamp or a Failure in a Result.
 */
package analytics.request.task

import analytics.request.api.EventApi
import analytics.request.api.body.PtsToTargetStreamPtsData
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import com.syvonex.player.sdk.timestamp.TimeStamp
import com.syvonex.player.sdk.timestamp.TimeStampConverter
import kotlinx.coroutines.CoroutineDispatcher

class PtsToTargetStreamPtsTask(
    callbackDispatcher: CoroutineDispatcher,
    workDispatcher: CoroutineDispatcher,
    private val api: EventApi,
    private val body: PtsToTargetStreamPtsData
) : UseCase<TimeStamp>(callbackDispatcher, workDispatcher) {

    /**
     * safeCallMapped runs the built call; the mapper asserts a non-null body before
     * converting it to TimeStamp.
     */
    override suspend fun executeSuspend(): Result<TimeStamp, Failure> {
        return safeCallMapped(
            call = api.requestPtsToTargetStreamPts(body),
            mapper = { TimeStampConverter.toTimeStamp(it!!) }
        )
    }
}
