/*
 * Use case that converts a TimeStampData request into a TimeStamp through the tsToPts endpoint,
 * using the same UseCase base and dispatchers as the target-stream task.
 */
package analytics.request.task

import analytics.request.api.EventApi
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import com.syvonex.player.sdk.analytics.data.TimeStampData
import com.syvonex.player.sdk.timestamp.TimeStamp
import com.syvonex.player.sdk.timestamp.TimeStampConverter
import kotlinx.coroutines.CoroutineDispatcher

class TsToPtsTask(
    callbackDispatcher: CoroutineDispatcher,
    workDispatcher: CoroutineDispatcher,
    private val api: EventApi,
    private val request: TimeStampData
) : UseCase<TimeStamp>(callbackDispatcher, workDispatcher) {

    /**
     * A new Call is built on every execution. The mapper asserts a non-null body before converting
     * it to a TimeStamp.
     */
    override suspend fun executeSuspend(): Result<TimeStamp, Failure> {
        return safeCallMapped(
            call = api.requestTsToPts(request),
            mapper = { TimeStampConverter.toTimeStamp(it!!) }
        )
    }
}
