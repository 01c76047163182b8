/*
 * Builds one list of sections and tags for a media item from a section loader and a tag loader,
 * both created with the same media id, edit flag, repository, paging and tag options. Their lists
 * are collected into one mutable list, then items rejected by syncedTagFilter are removed and the
 * rest are sorted by sortTime. The superclass gets the io and main-thread schedulers, while the
 * loaders get the constructor's scheduler and resultScheduler.
 */
package tv.syvonex.coaching.core.download

import com.syvonex.core.model.VideoMode
import com.syvonex.tagging.model.SyncStatus
import app.tagging.TaggingService
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.syvonex.coaching.core.presentation.model.SectionItem
import tv.syvonex.coaching.core.presentation.model.SectionTagItem
import tv.syvonex.coaching.core.presentation.model.TagItem
import tv.syvonex.coaching.core.task.UseCase

class MergedSectionTagsUseCase(private val scheduler: Scheduler,
                               private val resultScheduler: Scheduler,
                               private val mediaId:String,
                               private val includeEditedTags:Boolean,
                               private val mergedSectionRepository: VideoMode,
                               private val limit:Int,
                               private val offset:Int,
                               private val tagOptions:TaggingService
) :UseCase(Schedulers.io(),AndroidSchedulers.mainThread()){

    /**
     * Kept between calls to buildUseCaseObservable, so it is cleared before each build. It holds
     * the two source observables in section-then-tag order.
     */
    private val useCaseList = ArrayList<Observable<List<SectionTagItem>>>()
    // Keeps only synced sections and tags that carry the times needed for sorting
    private val syncedTagFilter: (SectionTagItem) -> Boolean = { sectionTagItem ->
        if(sectionTagItem is SectionItem){
            (sectionTagItem.sortTime != null && sectionTagItem.startTime != null && sectionTagItem.endTime != null && sectionTagItem.status == SyncStatus.SYNC)
        }else{
            (sectionTagItem is TagItem && sectionTagItem.status == SyncStatus.SYNC && sectionTagItem.sortTime != null && sectionTagItem.time != null)
        }
    }

    override fun buildUseCaseObservable(): Observable<MutableList<SectionTagItem>> {
        val sectionLoader = SectionListLoader(scheduler,
                resultScheduler,
                mediaId,
                includeEditedTags,
                mergedSectionRepository,
                limit,
                offset,
                tagOptions)
        val tagLoader = TagListLoader(scheduler, resultScheduler,  mediaId, includeEditedTags, mergedSectionRepository, limit, offset, tagOptions)
        useCaseList.clear()
        useCaseList.add(sectionLoader.buildUseCaseObservable())
        useCaseList.add(tagLoader.buildUseCaseObservable())
        // concat subscribes to the tag source only after the section source completes, so sections
        // precede tags in the collected list until the sort reorders them.
        return Observable.concat(useCaseList)
                .collect(EmptyTagListSupplier, TagListCombiner)
                .toObservable()
                .doOnNext {
                    it.retainAll(syncedTagFilter)
                    // Sorting is skipped for zero or one item, since there is nothing to reorder.
                    if (it.size > 1)
                        it.sortWith(SortTimeComparator())
                }
    }
}
