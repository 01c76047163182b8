package analytics.request.task

import analytics.request.api.EventApi
import analytics.request.api.body.PtsToTargetStreamPtsData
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
     * safeCallMapped runs the built call; the transformation asserts a non-null body before
     * converting it to TimeStamp.
     */
    override suspend fun executeSuspend(): TimeStamp {
        return safeCallMapped(
            request = api.requestPtsToTargetStreamPts(body),
            transformation = { TimeStampConverter.toTimeStamp(it!!) }
        )
    }
}
