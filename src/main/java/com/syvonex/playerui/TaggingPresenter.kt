/*
 * Loads tags for a session in pages of 100 and pushes them to a listener. start cancels the latest
 * task and fetches from 0. Each response whose position lies beyond the requested range triggers
 * the next page. The first page after start goes to onTagFilterReset, later ones to
 * onTagFilterChanged.
 */
package com.syvonex.playerui

import android.util.Log
import app.tagging.TaggingService
import com.syvonex.core.model.Failure
import com.syvonex.core.model.VideoMode
import com.syvonex.core.usecase.Cancelable

class TaggingPresenter {

    val sessionId: String
    private val forward: Boolean
    var taggingService: TaggingService?
    internal var view: TaggingListener?

     var videoMode: VideoMode? = null

    private var progress = 0

    private var runningTask: Cancelable? = null

    /**
     * Starts true, so even the first page after construction goes to onTagFilterReset.
     */
    private var started = true

    constructor(taggingService: TaggingService, view: TaggingListener?, sessionId: String,  forward: Boolean) {
        this.sessionId = sessionId
        this.forward = forward
        this.taggingService = taggingService
        this.view = view
    }

    fun start() {
        // Without a videoMode, start only logs and returns, so videoMode must be set first.
        val videoMode = videoMode ?: run { Log.e("TaggingPresenter","Missing videoMode. Can't start TaggingPresenter"); return }
        started = true
        runningTask?.cancel()
        startTagging(videoMode, 0)
    }

    fun release() {
        taggingService?.destroy()
        taggingService = null
    }

    private fun startTagging(videoMode: VideoMode, from: Int) {
        val step = 100
        // Example: with position 250 it fetches from 0 (progress 100), then from 100 (200), then
        // from 200 (300), and stops because 250 is not above 300.
        progress = from + step

        runningTask = taggingService?.fetchTags(sessionId, videoMode, forward, from, step) {
            result ->
                view?.let { callback ->
                    result.fold({
                        it?.let { tagList ->
                            if (tagList.position > progress){
                                startTagging(videoMode, progress)
                            }
                            if (started) {
                                callback.onTagFilterReset(tagList)
                                started = false
                            } else {
                                callback.onTagFilterChanged(tagList)
                            }
                        }?: run {
                            progress = 0
                        }
                    }, {
                        reportFailure(it, callback)
                    })
                }
        }
    }

    companion object {
        @JvmStatic
        fun reportFailure(failure: Failure?, callback: TextCallback){
            (failure)?.let {
                it.rawException.printStackTrace()
                if (failure is Failure.HttpFailure) {
                    failure.apiError.message?.let(callback::onResult)
                }
            }

        }
    }
}
