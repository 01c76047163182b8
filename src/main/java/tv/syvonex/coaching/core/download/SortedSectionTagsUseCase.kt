/*
 * Numbers the sections of an already ordered list and marks where each new group starts, then
 * emits that same list once and completes. A section starts a group when its start time lies
 * outside the current [minTime, maxTime] range, and a section inside the range can only widen
 * maxTime.
 */
package tv.syvonex.coaching.core.download

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.presentation.model.SectionItem
import tv.syvonex.coaching.core.presentation.model.SectionTagItem
import tv.syvonex.coaching.core.presentation.model.TagItem
import tv.syvonex.coaching.core.task.UseCase

class SortedSectionTagsUseCase(scheduler: Scheduler,
                         resultScheduler: Scheduler,
                         private val sectionTags:List<SectionTagItem>):UseCase(scheduler, resultScheduler){

    override fun buildUseCaseObservable(): Observable<List<SectionTagItem>> {
        // Runs on each subscription, setting sortedNumber and isStartOfNextGroup on the shared items
        // in place; the flags are only ever set, never cleared.
        return Observable.defer {
            Observable.create { emitter: ObservableEmitter<List<SectionTagItem>> ->
                var index = 0
                // Both bounds start at 0, so before any counted section the range is 0..0, and a
                // tag with time 0 stays in the current group.
                var minTime: Long = 0
                var maxTime: Long = 0
                // Overlapping sections form one group; a section or tag outside the current range starts a new one
                for (item in sectionTags) {
                    if (item is SectionItem) {
                        // Sections missing either time get no number and leave the range
                        // unchanged.
                        if (item.endTime != null && item.startTime != null) {
                            index++
                            item.sortedNumber = index
                            // The first counted section always starts a group. Example: 10-20
                            // starts a group, 15-30 joins it and raises maxTime to 30, and a later
                            // section starting at 31 starts a new group.
                            if (index > 1 && minTime <= item.startTime!! && maxTime >= item.startTime!!) {
                                if (item.endTime!! >= maxTime)
                                    maxTime = item.endTime!!
                            } else {
                                item.isStartOfNextGroup = true
                                minTime = item.startTime!!
                                maxTime = item.endTime!!
                            }
                        }
                    }
                    if (item is TagItem) {
                        val range = LongRange(minTime, maxTime)
                        // The range is inclusive, so a tag timed exactly at minTime or maxTime
                        // stays in the group, and a tag with no time always starts a new one.
                        if (item.time == null || !range.contains(item.time!!)) {
                            item.isStartOfNextGroup = true
                        }
                    }
                }
                // Emits the caller's own list object, with its items updated in place.
                emitter.onNext(sectionTags as MutableList<SectionTagItem>)
                emitter.onComplete()
            }
        }
    }
}
