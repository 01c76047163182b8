/*
 * Loads personal clips from PersonalClipDao and joins them with records from RecordDao. When
 * eventId is set, clips are found by that id; otherwise they are filtered by the eventLabels
 * values and the labels list. Each stored clip is mapped to a PersonalClip, and a record whose
 * token equals its clipId fills in its local path and download id. The storage field is set inside
 * defer and read again in map, so both DAOs are opened per subscription and closed after mapping.
 */
package tv.syvonex.coaching.core.clips

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.data.realm.PersonalClipDao
import tv.syvonex.coaching.core.data.realm.RecordDao
import tv.syvonex.coaching.core.entity.SessionEntity
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.PersonalClip
import tv.syvonex.coaching.core.presentation.model.mapper.PersonalClipMapper
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.UseCase

class PersonalClipListLoader constructor(
        private val storageProvider: Supplier<PersonalClipDao>,
        private val repositoryProvider: Supplier<RecordDao>,
        subscribeScheduler: Scheduler,
        observeScheduler: Scheduler,
        private val eventId: String?,
        eventLabels: List<EventLabel>,
        val labels: List<String>
) : UseCase(subscribeScheduler, observeScheduler) {

    private lateinit var storage: PersonalClipDao

    private val labelValues = eventLabels.map { it.value }.toTypedArray()

    override fun buildUseCaseObservable(): Observable<List<PersonalClip>> {
        return Observable.defer {
            storage = storageProvider.get()
            eventId
                    ?.let { Observable.just(storage.findAllById(it)) }
                    ?: Observable.just(storage.findAllByTypesAndStatuses(labelValues, labels.toTypedArray()))
        }.map {
            val clips = ArrayList<PersonalClip>()
            val downloadClipRepository = repositoryProvider.get()
            try {
                // The records are indexed once per subscription, so each clip needs one map lookup
                // instead of a scan of all records.
                val downloads = indexDownloads(downloadClipRepository)
                for (clipModel in it) {
                    val clip = PersonalClipMapper.toPersonalClip(clipModel)
                    clips.add(clip)
                    downloads[clip.clipId]?.let { download ->
                        clip.hdLocalPath = download.userId
                        clip.downloadId = download.expiresAt
                    }
                }
            } catch (e: Throwable) {
                storage?.close()
                downloadClipRepository?.close()
                throw e
            }
            storage?.close()
            downloadClipRepository.close()
            clips
        }
    }

    // Download records keyed by the id of their clip
    private fun indexDownloads(repository: RecordDao): MutableMap<String, SessionEntity> {
        val downloads = repository.findAll()
        val downloadsMap = HashMap<String, SessionEntity>()
        for (download in downloads) {
            // When two records share a token, the later one replaces the earlier, so each clip
            // gets at most one record.
            downloadsMap[download.token!!] = download
        }
        return downloadsMap
    }
}
