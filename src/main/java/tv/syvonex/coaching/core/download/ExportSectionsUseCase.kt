/*
 * Wraps one highlight-clip export on the clip service as an observable that emits a single Unit
 * and completes when the export succeeds. Each subscription defers to a new create block, which
 * hands the service the stored export parameters and a result handler bound to that subscription's
 * emitter. Exceptions thrown synchronously by the call are caught and sent as onError, while
 * failures reported later arrive through the handler.
 */
package tv.syvonex.coaching.core.download

import com.syvonex.clipping.model.ClipSortOrder
import com.syvonex.clipping.model.ShareMethod
import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.task.ClipService
import tv.syvonex.coaching.core.task.ServiceUseCase

class ExportSectionsUseCase(scheduler: Scheduler,
                            resultScheduler: Scheduler,
                            clipService: ClipService,
                            private val title:String,
                            private val outputPath:String,
                            private val fileName:String,
                            private val sportType: ShareMethod,
                            private val category: String,
                            private val source: String,
                            private val startOffset:Int,
                            private val endOffset:Int,
                            private val exportOptions:ClipSortOrder) :ServiceUseCase<ClipService>(scheduler,resultScheduler,clipService){
    override fun buildUseCaseObservable(): Observable<Unit> = Observable.defer {
        Observable.create<Unit> { emitter ->
            try {
                // A new handler per subscription, so results go only to the emitter that started
                // this export.
                val handler = ExportSectionsResultHandler(emitter)
                service.createHighlightClip(
                        title,
                        outputPath,
                        fileName,
                        sportType,
                        category,
                        source,
                        startOffset,
                        endOffset,
                        exportOptions,
                        handler)
            } catch (e: Exception){
                emitter.onError(e)
            }
        }
    }
}
