/*
 * Polls download progress for attached views on a java.util.Timer thread. attachView registers a
 * DownloadingListener per event id and starts a fixed-rate task, every 1000 ms by default. Each
 * cycle reads local events and personal clips from Realm and sums their DownloadManager bytes into
 * one DownloadingEvent per key. It then posts each aggregate to its listener on the main thread.
 * Fully downloaded keys are dropped. Once no views are left, the presenter destroys itself: it
 * closes Realm on the timer thread and cancels the timer.
 */
package tv.syvonex.coaching.presentation.download

import android.app.DownloadManager
import android.os.Handler
import android.os.Looper
import android.util.Log

import io.realm.Realm
import io.realm.RealmResults

import java.io.File
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.entity.ClipModel
import tv.syvonex.coaching.core.entity.EventModel
import tv.syvonex.coaching.core.entity.SessionEntity
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.data.realm.RealmPersonalClipDao
import tv.syvonex.coaching.core.presentation.model.DownloadingEvent
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper
import tv.syvonex.coaching.core.presentation.model.mapper.PersonalClipMapper
import tv.syvonex.coaching.core.util.Analytics
import tv.syvonex.coaching.downloads.RealmDownloadRepository

class DownloadProgressPresenter constructor(
    private val downloadManager: DownloadManager,
    private val timer: Timer,
    private val updateInterval: Long
) : Presenter {
    /**
     * Aggregates for the current cycle, keyed by event uniqueId or clip key. Only the timer thread
     * reads or writes this map.
     */
    private val downloadingEvents: HashMap<String, DownloadingEvent> = HashMap()
    /**
     * A concurrent map, because attachView and detachView change it from the caller's thread while
     * the timer thread iterates it and removes entries.
     */
    private val viewsByEventId = ConcurrentHashMap<String, DownloadingListener>()
    /**
     * Becomes true only when the first refresh cycle runs, not in start(). Until then, isActive()
     * is false and destroy() does nothing.
     */
    private val isRunning = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var refreshTask: TimerTask? = null
    private var realm: Realm? = null
    /**
     * Set by attachView so the next cycle closes the held Realm and opens a new one before
     * querying.
     */
    private val realmRefreshPending = AtomicBoolean(false)

    /**
     * Defaults the refresh interval to 1000 ms.
     */
    constructor(
        downloadManager: DownloadManager,
        timer: Timer
    ) : this(downloadManager, timer, 1000)

    /**
     * A single TimerTask instance can be scheduled only once. The isRunning guard in destroy keeps
     * it from being scheduled again.
     */
    private val updateTask: TimerTask = object : TimerTask() {
        override fun run() {
            closeRealm()
        }
    }

    override fun destroy() {
        if (isRunning.get()) {
            Log.d(TAG, "destroy: ")
            isRunning.set(false)
            if (refreshTask != null) {
                refreshTask!!.cancel()
            }
            viewsByEventId.clear()
            // The Realm was opened on this timer's thread, so it is closed there too.
            timer.schedule(updateTask, 10) // Closing realm on the timer thread.
            // After the timer is cancelled, java.util.Timer rejects new tasks, so this presenter
            // cannot be started again.
            mainHandler.postDelayed({ timer.cancel() }, 50) // Cancel main timer
        }
    }

    override fun start() {
        Log.d(TAG, "start: ")
        // Cancelling the previous task keeps a single refresh task running when start is called
        // repeatedly, for example by two attachView calls made before the first cycle sets
        // isRunning.
        if (refreshTask != null) {
            refreshTask!!.cancel()
        }
        refreshTask = object : TimerTask() {
            override fun run() {
                refreshEvents()
                if (viewsByEventId.isEmpty()) {
                    // destroy is posted to the main thread so that it runs outside the timer task
                    // it cancels.
                    mainHandler.post { destroy() }
                }
            }
        }
        timer.scheduleAtFixedRate(refreshTask, 0, updateInterval)
    }

    /**
     * Closes the current realm instance if it is still open.
     */
    private fun closeRealm() {
        // The field is not cleared here, so callers that reopen Realm must null it themselves, as
        // refreshEvents does.
        var current = realm
        if (current != null) {
            if (current.isClosed) {
                current = null
            }
            if (current != null) {
                current.close()
            }
        }
    }

    private fun refreshEvents() {
        Analytics.onScreen(TAG)
        isRunning.set(true)
        // Restarting realm after new view is attached.
        if (realmRefreshPending.get()) {
            // Clearing pending request
            realmRefreshPending.set(false)
            // Releasing realm link
            closeRealm()
            // Dropping link, a new one is created below
            realm = null
        }
        if (realm == null) {
            realm = Realm.getDefaultInstance()
        }
        val eventDao = EventsHelper(realm!!)
        var key: String
        val downloads = viewsByEventId.keys.iterator()
        // The previous cycle's results must be dropped because updateDownloadStatus adds with +=.
        // Kept totals would grow every cycle.
        downloadingEvents.clear() // Clearing results of the previous cycle
        while (downloads.hasNext()) {
            key = downloads.next()
            val events: RealmResults<EventModel> = eventDao.findLocalById(key)
            Log.d(TAG, "run: Events from DB. Key:$key .Events:${events.size}")
            for (model in events) {
                // Checked for each model so that a destroy in the middle of a cycle stops the work
                // before any further views are notified.
                if (!isRunning.get()) {
                    Log.d(TAG, "run: Exiting..")
                    return  // Stopping atomic.
                }
                val event: Event? = EventMapper.fromModel(model)
                if (event == null) {
                    Log.w(TAG, "run: Can not map event from this model: $model")
                    continue
                }
                Log.d(
                    TAG, "run: " + event.name + ". ID:" + event.uniqueId +
                            ". File size:" + event.fileSize + "Type:" + event.downloadType +
                            " DownloadId: " + event.downloadId
                )
                // Events sharing a uniqueId merge into one aggregate. For example, HD at 40/100
                // bytes plus pano at 10/50 gives downloaded 50 and total 150.
                var eventWithShare: DownloadingEvent? = downloadingEvents[event.uniqueId]
                if (eventWithShare == null) {
                    eventWithShare = DownloadingEvent()
                    downloadingEvents[event.uniqueId] = eventWithShare
                }
                eventWithShare.addOrReplaceEvent(event)
                updateDownloadStatus(event, eventWithShare)
            }
            val repo = RealmDownloadRepository(realm!!, TAG)
            Log.d("LoadProgressShowingPresenter", "update: size: " + repo.findAll().size)
            // The personal clip is looked up by the view's key. Its DownloadManager id is taken
            // from the session's expiresAt and its HD path from the session's userId.
            val clip: SessionEntity? = repo.findById(key)
            if (clip != null) {
                val item: RealmPersonalClipDao
                item = RealmPersonalClipDao(realm!!, TAG)
                val personalClip: ClipModel? = item.findById(key)
                if (personalClip != null) {
                    val personalClip1: Event = PersonalClipMapper.toPersonalClip(personalClip)
                    personalClip1.downloadId = clip.expiresAt
                    personalClip1.hdLocalPath = clip.userId
                    var clipWithShare: DownloadingEvent? = downloadingEvents[key]
                    if (clipWithShare == null) {
                        clipWithShare = DownloadingEvent()
                        downloadingEvents[key] = clipWithShare
                    }
                    clipWithShare.addOrReplaceEvent(personalClip1)
                    updateDownloadStatus(personalClip1, clipWithShare)
                } else {
                    Log.d(TAG, "update: clip is null")
                }
            } else {
                Log.d(TAG, "update: Download clip is null")
            }
        }
        Log.d(TAG, "update: $downloadingEvents")
        val i = downloadingEvents.keys.iterator()
        while (i.hasNext()) {
            key = i.next()
            val event: DownloadingEvent = downloadingEvents[key] ?: return
            Log.d(
                TAG, "run: key:" + key + " . CurrentProgress:" + event.downloaded +
                        ". Total:" + event.total
            )
            // Views are looked up by the aggregate's key. An aggregate keyed by a uniqueId with no
            // registered view gets a null listener, and ViewNotifier then does nothing.
            val view: DownloadingListener? = viewsByEventId[key]
            //noinspection NullableProblems
            mainHandler.post(ViewNotifier(view, key, event))
            // Once every event in the aggregate is complete, the key stops being polled. If it was
            // the last view, the refresh task destroys the presenter.
            if (event.allDownloaded()) {
                Log.d(TAG, "update: All is downloaded. Removing item:$key")
                viewsByEventId.remove(key)
                // Removing through the iterator, removing from the map directly throws ConcurrentModificationException
                i.remove()
            }
        }
        Analytics.onEvent(TAG)
    }

    /*
     * Detaches the view from its event; the presenter is destroyed when no views are left.
     */
    fun detachView(eventId: String, detachedView: DownloadingListener) {
        Log.d(TAG, "enoughForMe: $eventId .View:$detachedView")
        // When the listener registered under eventId is a different one, all entries are searched,
        // and only the first entry holding the detached view is removed.
        if (detachedView != viewsByEventId[eventId]) {
            val iterator = viewsByEventId.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value == detachedView) {
                    Log.d(TAG, "enoughForMe: Remove from iterator: $eventId .View: $detachedView")
                    iterator.remove()
                    break
                }
            }
        } else {
            Log.d(TAG, "enoughForMe: Remove$detachedView")
            viewsByEventId.remove(eventId)
        }
        if (viewsByEventId.isEmpty()) {
            destroy()
        }
        Log.d(TAG, "enoughForMe: $eventId")
    }

    fun isActive(): Boolean {
        return isRunning.get()
    }

    /**
     * Registering a view again under the same id replaces the previous listener.
     */
    fun attachView(eventId: String, newView: DownloadingListener) {
        viewsByEventId[eventId] = newView
        // The Realm reopen is requested before start(), so the first cycle that sees the new key
        // reads it from a new instance.
        realmRefreshPending.set(true)
        if (!isActive()) {
            start()
        }
    }

    /**
     * Looks up one DownloadManager row by the event's downloadId and adds its bytes to the
     * aggregate. A cursor with no row, such as an unknown id, adds nothing.
     */
    private fun updateDownloadStatus(event: Event, eventWithShare: DownloadingEvent) {
        val query = DownloadManager.Query()
        query.setFilterById(event.downloadId)
        val cursor = downloadManager.query(query)
        if (cursor != null && cursor.moveToFirst()) {
            val alreadyLoaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
            val size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            eventWithShare.downloaded += alreadyLoaded
            eventWithShare.total += size
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // Clearing downloadId marks the event as no longer in progress. fileSize is then
                // taken from the local file, chosen by downloadType: 0 is HD (only if the path is
                // set), 1 is pano, 2 is highlight.
                event.downloadId = 0
                when (event.downloadType) {
                    0 -> if (event.hdLocalPath != null) {
                        event.fileSize = File(event.hdLocalPath!!).length()
                    }
                    1 -> event.fileSize = File(event.panoLocalPath!!).length()
                    2 -> event.fileSize = File(event.highlightLocalPath!!).length()
                }
            } else if (status == DownloadManager.STATUS_FAILED) {
                // A failed download is also cleared and marked as not downloaded.
                event.downloadId = 0
                event.isDownloaded = false
            }
            cursor.close()
        } else if (cursor != null) {
            cursor.close()
        } else {
            Log.w(TAG, " No processing downloads. Stopping update UI.")
        }
    }

    /**
     * Notifies a view about download progress on the main thread.
     */
    private class ViewNotifier(
        private val listener: DownloadingListener?,
        private val eventId: String,
        private val event: DownloadingEvent
    ) : Runnable {

        /**
         * Each cycle builds new DownloadingEvent objects, so later cycles do not change the
         * instance posted here.
         */
        override fun run() {
            listener?.onDownloadingEvent(eventId, event)
        }
    }

    companion object {
        private const val TAG = "LoadProgressShowingPresenter"
    }
}
