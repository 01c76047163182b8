/*
 * Drives the marking of a video section through PlaybackController's methods. stop shows the
 * prepare view, seekTo records the start, and seekRelative records the end and asks the view for a
 * name, after which createSection sends the section to TaggingService. Each step updates the
 * shared PlayerMarkingState and pushes it to the listener. release ends any marking and destroys
 * the tagging service, then drops the view, model and listener.
 */
package com.syvonex.playerui

import android.content.Context
import android.util.Log
import android.view.View
import app.tagging.TaggingService
import com.syvonex.core.model.VideoMode
import com.syvonex.tagging.model.SectionData

internal class SectionPresenter(
    private var context: Context,
    private var view: PlayerControlsViewModel?,
    private var model: PlayerCallbacks2?,
    private var listener: PlayerControlsPresenter?,
    private val sectionId: String,
    private val shared: Boolean,
    private val entity: VideoMode
) : PlaybackController {

    /**
     * Nullable so that release can destroy and drop it; a later createSection then sends nothing.
     */
    private var sectionManager: TaggingService? = TaggingService(context)

    private var markStartTime = 0L

    private var markEndTime = 0L

    private var sectionName: String? = null

    private var isPreparing = false

    private var isMarking = false

    private val sectionModel = PlayerMarkingState()


    override fun release() {
        stopMarking()
        sectionManager?.destroy()
        sectionManager = null
        model = null
        view = null
        listener = null
    }

    override fun pause() {
        model?.let {
            // Resets to IDLE and hides the marking view only while a model is attached. Without a
            // model, the state is left untouched.
            sectionModel.markingProcessState = PlayerMarkingState.MarkingProcessState.IDLE
            listener?.setMarkingState(sectionModel)
            it.setMarkingVisibility(View.GONE)
            isPreparing = false
            it.resetMarkingView()
        }
    }

    // Shows the marking controls and waits for the section start.
    override fun stop() {
        isPreparing = true
        sectionModel.markingProcessState = PlayerMarkingState.MarkingProcessState.PREPARE
        listener?.setMarkingState(sectionModel)
        model?.let {
            it.setMarkingVisibility(View.VISIBLE)
            it.showPrepareView()
            it.showMarkingProgress()
            it.showMessage(context.getString(R.string.syvonex_player_message_mark_start))
        }
    }

    // Marks the start of the section.
    override fun seekTo(time: Long) {
        // Needs a listener. Without one nothing is recorded and only an error is logged, so
        // markStartTime keeps its previous value.
        listener?.let { controller ->
            sectionModel.markingProcessState = PlayerMarkingState.MarkingProcessState.MARKING
            isMarking = true
            controller.setMarkingState(sectionModel)
            model?.showMessage(context.getString(R.string.syvonex_player_message_mark_end))
            markStartTime = time
            sectionModel.startTime = time
        } ?: Log.e(
            "SectionPresenter",
            "Can't start marking section; playerControlsViewModel = null;"
        )
    }

    // Marks the end of the section and asks for its name.
    override fun seekRelative(offset: Long) {
        // The offset argument is used as the absolute end time, not as a delta added to the start.
        val seekToTime = offset
        if (markStartTime == seekToTime) {
            view?.showMessage("Sorry, but you cannot create a section where the start and end time are the same")
        } else {
            // stopMarking runs before the name prompt, so the marking controls are hidden while
            // the user types. The cancel branch calls it again, and the isMarking guard makes that
            // second call return at once.
            stopMarking()
            markEndTime = seekToTime
            sectionModel.endTime = seekToTime
            sectionModel.markingProcessState = PlayerMarkingState.MarkingProcessState.SAVING
            view?.requestSectionName(
                {
                    sectionName = it
                    createSection()
                },
                {
                    stopMarking()
                    play()
                })
        }
    }

    override fun isPaused(): Boolean {
        return isPreparing
    }

    override fun play() {
        pause()
        model?.showMessage(context.getString(R.string.syvonex_player_message_start_recording))
        sectionModel.markingProcessState = PlayerMarkingState.MarkingProcessState.IDLE
        listener?.setMarkingState(sectionModel)
    }

    override fun isPlaying(): Boolean {
        return model != null && isMarking
    }

    private fun stopMarking() {
        // This guard makes repeated calls harmless, for example from release after seekRelative
        // has already stopped marking.
        if (!isMarking)
            return

        isMarking = false
        isPreparing = false
        pause()
        model?.let {
            it.setMarkingVisibility(View.GONE)
            it.showMessage(context.getString(R.string.syvonex_player_message_mark_start))
        }
    }

    private fun createSection() {
        val n = sectionName

        if (n.isNullOrEmpty()) {
            view?.showMessage("Section wasn't created, please provide name")
            return
        }

        // Orders the two marks so start is the smaller one; for example, startTime 9000 and
        // endTime 4000 give start 4000 and end 9000.
        val start = if (sectionModel.startTime < sectionModel.endTime) sectionModel.startTime else sectionModel.endTime
        val end = if (start == sectionModel.startTime) sectionModel.endTime else sectionModel.startTime

        Log.i("SectionPresenter", "Creating section $sectionName: start - $start, end - $end")

        sectionManager?.createSection(
            SectionData(n, start, end, entity, shared), sectionId
        ) {
            // Both outcomes set the state back to IDLE without pushing it to the listener. On
            // success a non-null section goes to the view; on failure the exception message is
            // shown if there is one.
            it.fold({ section ->
                sectionModel.markingProcessState = PlayerMarkingState.MarkingProcessState.IDLE
                section
                    ?.let { n -> view?.onSectionCreated(n) }
            },
                { failure ->
                    sectionModel.markingProcessState = PlayerMarkingState.MarkingProcessState.IDLE
                    failure
                        ?.rawException
                        ?.message
                        ?.let { msg -> view?.showMessage(msg) }
                })
        }
    }

    companion object
}
