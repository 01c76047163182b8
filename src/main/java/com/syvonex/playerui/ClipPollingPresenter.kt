/*
 * Polls a clipping service every ten seconds for each pending clip until every queued entry
 * reaches a terminal status. addPendingClip queues a string and starts the poll loop on the
 * handler if none is running. pollTask requests each pending entry and reposts itself while the
 * list is non-empty. resultHandler drops finished clips, notifies the view and ends polling when
 * the list empties. release ends use: it drops the view, cancels the task, nulls the handler and
 * destroys the repository.
 */
package com.syvonex.playerui

import android.content.Context
import android.os.Handler
import android.util.Log
import app.clipping.ClippingService
import com.syvonex.clipping.model.ClippingStatus
import com.syvonex.clipping.model.EventClip
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result

/**
 * Presenter responsible for polling pending clips updated states
 */
internal class ClipPollingPresenter(context: Context, view: ClipPollingListener?, handler: Handler?) : ClipPresenter {

    @Volatile
    var polling: Boolean = false
    private val pendingClipIds = ArrayList<String>()
    private var view: ClipPollingListener? = view
    private var handler: Handler? = handler

    private var repository: ClippingService? = ClippingService(context)

    private var resultHandler: (Result<EventClip, Failure>) -> Unit = { result ->
        result.fold({ clip: EventClip? ->
            var handled = false
            if (clip != null) {
                when (clip.status) {
                    ClippingStatus.FAILED,
                    ClippingStatus.CREATED -> {
                        // Removes the entry equal to the clip's title, which must be non-null; if
                        // nothing matches, the list is unchanged and polling continues.
                        pendingClipIds.remove(clip.title!!)
                        polling = !pendingClipIds.isEmpty()
                        if (!polling) view?.onPollingFinished()
                        // With no view attached, handled stays false, so the fallback below may
                        // still run.
                        view?.apply {
                            onClipUpdated(clip)
                            handled = true
                        }
                    }
                    else -> handled = true
                }
            }

            // Defend the code against missing clip entities
            if (!handled) {
                // The fallback only acts when exactly one entry is pending, because that is the
                // only case where a result without a usable clip can be tied to a specific entry.
                if (pendingClipIds.size == 1) {
                    pendingClipIds.clear()
                    view?.onPollingFinished()
                    Log.e("ClipPollingPresenter", "Missing clip entity during polling")
                }
            }
        }, { failure: Failure? ->
            failure?.rawException?.printStackTrace()
        })
    }

    override fun addPendingClip(clipId: String) {
        pendingClipIds.add(clipId)
        if (!polling) {
            // The first poll runs after 10 000 ms. Polling is set true right after posting, so
            // further adds before the task runs do not schedule a second loop.
            handler!!.postDelayed(pollTask, (1000 * 10).toLong())
            polling = true
        }
    }

    private val pollTask = object : Runnable {
        override fun run() {
            // When the list is empty, the task stops reposting and clears polling, so the next
            // addPendingClip starts a fresh loop.
            if (!pendingClipIds.isEmpty()) {
                for (clipId in pendingClipIds) repository?.getClipBySlug(eventId = clipId, use = resultHandler)
                handler?.postDelayed(this, (1000 * 10).toLong())
            } else polling = false
        }
    }

    override fun release() {
        if (view != null) view = null
        handler!!.removeCallbacks(pollTask)
        handler = null
        repository?.destroy()
    }
}
