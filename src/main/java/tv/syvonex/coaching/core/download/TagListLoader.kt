/*
 * Fetches the tags for a key page by page through the tagging service and emits them as one mapped
 * list. Each subscription owns a page list and a PublishSubject of offsets. Each offset sent to
 * the subject starts one fetchTags call. When its callback finds the reported position beyond the
 * current page, it sends the next offset. Otherwise it joins the stored pages in fetch order and
 * emits them before completing.
 */
package tv.syvonex.coaching.core.download

import app.tagging.TaggingService
import com.syvonex.core.model.VideoMode
import com.syvonex.tagging.model.Tag
import com.syvonex.tagging.model.TagList
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject
import tv.syvonex.coaching.core.error.FailureException
import tv.syvonex.coaching.core.presentation.model.SectionTagItem
import tv.syvonex.coaching.core.presentation.model.mapper.SectionsTagsMapper
import tv.syvonex.coaching.core.task.ServiceUseCase

class TagListLoader(
    subscribeOn: Scheduler,
    observeOn: Scheduler,
    private val key: String,
    private val includeAll: Boolean,
    private val filter: VideoMode,
    private val startOffset: Int,
    private val limit: Int,
    provider: TaggingService
) : ServiceUseCase<TaggingService>(subscribeOn, observeOn, provider) {

    public override fun buildUseCaseObservable(): Observable<List<SectionTagItem>> =
            Observable.defer {
                // Inside defer, so each subscriber starts a separate chain with its own page list,
                // subject and offsetSum.
                Observable.create<List<SectionTagItem>> { emitter ->
                    val list: MutableList<Observable<List<Tag>>> = mutableListOf()
                    val requestSubject = PublishSubject.create<Int>()
                    var offsetSum = limit
                    // Requests further pages while the reported position is ahead of the offset,
                    // then emits all collected pages at once.
                    requestSubject.subscribe { actualOffset ->
                        service.fetchTags(key, filter, includeAll, actualOffset, limit) {
                            // A null TagList is treated as an empty page positioned at the
                            // requested offset, which stops further requests.
                            it.fold({ it: TagList? ->
                                // The next page starts right after this one (adding the offset
                                // itself skipped pages from the fourth on: 0, 100, 200, 400).
                                offsetSum = actualOffset + limit
                                val tags = it?.tags ?: mutableListOf()
                                val position = it?.position ?: actualOffset

                                list.add(Observable.just(tags))
                                // Example with startOffset 50, limit 20 and position 85: offsets
                                // 50 and 70 are fetched (offsetSum 70, then 90). Since 85 is not
                                // above 90, the second page is the last one.
                                if (position > offsetSum) {
                                    requestSubject.onNext(offsetSum)
                                } else {
                                    val finalList = mutableListOf<Tag>()
                                    // concat keeps the pages in the order they were added, so the
                                    // merged tag list follows the fetch order.
                                    Observable.concat(list)
                                            .collect({ finalList }) { t1: MutableList<Tag>, it: List<Tag> ->
                                                t1.addAll(it)
                                            }
                                            .subscribe {
                                                // The mapper turns the merged tags into presentation
                                                // items. Completing right after this means each
                                                // subscription receives one list.
                                                emitter.onNext(SectionsTagsMapper.mapTagList(it))
                                                emitter.onComplete()
                                            }
                                }
                            }, { if (it != null) emitter.onError(FailureException(it)) })
                        }
                    }
                    // This first offset must come after the subscribe call above, because a
                    // PublishSubject drops values sent before a subscriber is attached.
                    requestSubject.onNext(startOffset)
                }

            }
}
