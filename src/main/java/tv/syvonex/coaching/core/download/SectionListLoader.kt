/*
 * Collects all sections for a key from the tagging service, one page at a time, and emits them as
 * one mapped list. Each subscription sets up a page list and a PublishSubject of offsets. Each
 * offset pushed into the subject triggers one fetchSections call. Its callback either pushes the
 * next page's offset or joins the stored pages and emits the mapped result once before completing.
 */
package tv.syvonex.coaching.core.download

import app.tagging.TaggingService
import com.syvonex.core.model.VideoMode
import com.syvonex.tagging.model.Section
import com.syvonex.tagging.model.SectionList
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject
import tv.syvonex.coaching.core.error.FailureException
import tv.syvonex.coaching.core.presentation.model.SectionTagItem
import tv.syvonex.coaching.core.presentation.model.mapper.SectionsTagsMapper
import tv.syvonex.coaching.core.task.ServiceUseCase

class SectionListLoader(
        subscribeOn: Scheduler,
        observeOn: Scheduler,
        private val key: String,
        private val includeAll: Boolean,
        private val filter: VideoMode,
        private val startOffset: Int,
        private var limit: Int,
        provider: TaggingService
) : ServiceUseCase<TaggingService>(subscribeOn, observeOn, provider) {

    public override fun buildUseCaseObservable(): Observable<List<SectionTagItem>> =
            Observable.defer {
                // Because this sits inside defer, every subscriber gets its own page list, subject
                // and offsetSum, so two subscriptions never mix their pages.
                Observable.create<List<SectionTagItem>> { emitter ->
                    val list: MutableList<Observable<List<Section>>> = mutableListOf()
                    val requestSubject = PublishSubject.create<Int>()
                    var offsetSum = limit
                    // Requests further pages while the reported position is ahead of the offset,
                    // then emits all collected pages at once.
                    requestSubject.subscribe { actualOffset ->
                        service.fetchSections(key, filter, includeAll, actualOffset, limit) {
                            // On success a null SectionList counts as an empty page whose position
                            // equals the requested offset, and that position ends the paging.
                            it.fold({ it: SectionList? ->
                                // The next page starts right after this one (adding the offset
                                // itself skipped pages from the fourth on: 0, 100, 200, 400).
                                offsetSum = actualOffset + limit
                                val tags = it?.sections ?: mutableListOf()
                                val position = it?.position ?: actualOffset

                                list.add(Observable.just(tags))
                                // Example with startOffset 0, limit 100 and a reported position of
                                // 250: offsets 0, 100 and 200 are fetched, giving offsetSum values
                                // 100, 200 and 300. Since 250 is not above 300, the third page
                                // ends the loop.
                                if (position > offsetSum) {
                                    requestSubject.onNext(offsetSum)
                                } else {
                                    val finalList = mutableListOf<Section>()
                                    // concat subscribes to the stored pages one after another, so
                                    // sections come out in the order their pages were fetched.
                                    Observable.concat(list)
                                        .collect({ finalList }) { t1, t2 -> t1.addAll(t2) }
                                        .subscribe { data: MutableList<Section> ->
                                            emitter.onNext(SectionsTagsMapper.mapSectionList(data))
                                            // Completing right after the single onNext makes this
                                            // observable emit exactly one list per subscription.
                                            emitter.onComplete()
                                        }
                                }
                            }, { if (it != null) emitter.onError(FailureException(it)) })
                        }
                    }
                    // The subject's subscriber must already be attached here, because a
                    // PublishSubject does not replay this first offset to later subscribers.
                    requestSubject.onNext(startOffset)
                }
            }
}
