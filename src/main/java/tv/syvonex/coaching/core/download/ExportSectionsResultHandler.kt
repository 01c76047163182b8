/*
 * Adapts the clip service's result callback to an Rx emitter. Success emits one Unit and
 * completes, and failure logs the raw exception message and ends the stream with a
 * FailureException.
 */
package tv.syvonex.coaching.core.download

import android.util.Log
import com.syvonex.clipping.model.ClipSectionSink
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import io.reactivex.ObservableEmitter
import tv.syvonex.coaching.core.error.FailureException

internal class ExportSectionsResultHandler(val emitter: ObservableEmitter<Unit>) : (Result<ClipSectionSink, Failure>) -> Unit {
    override fun invoke(result: Result<ClipSectionSink, Failure>) {
        result.fold({
            emitter.onNext(Unit)
            emitter.onComplete()
        },{
            // If the failure or its rawException is null, toString logs the text "null".
            Log.d(TAG, it?.rawException?.message.toString())
            emitter.onError(FailureException(it))
        })
    }
    private companion object {
        const val TAG = "ExportSectionsUseCase"
    }
}
