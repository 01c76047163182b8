/*
 * Handles admin requests to add an event tag. A dialog asks for a player number, and
 * TagDataCallback passes the result back to onTagCreated. There the tag is checked against the
 * existing general start and end tags, sent to the tagging service, and the player UI is restored.
 */
package com.syvonex.playerui

import android.view.View
import android.widget.Toast
import com.syvonex.core.model.VideoMode
import com.syvonex.tagging.model.TagData
import com.syvonex.tagging.model.TagType

internal class TagRequestListener(
    private val fragment: PlayerFragmentImpl
) : AdminOperationsAdapter.ActionListener {
    override fun onEventTagRequested(time: Long, type: VideoMode, live: Boolean) {
        val playerNumberListener = TagDataCallback(this, time, type, live)
        val dialog = EnterPlayerNumberFragment()
        dialog.listener = playerNumberListener
        // Without a fragment manager the request is dropped and no dialog appears.
        val transaction = fragment.fragmentManager?.beginTransaction() ?: return
        dialog.setTargetFragment(fragment, 2)
        dialog.show(transaction, "EnterPlayerNumberFragment")
    }

    override fun onTagCreated(tagData: TagData) {
        // Validation and saving happen only when playbackState exists, but the UI restore below
        // always runs.
        fragment.playbackState?.let {
            val seekBarWithTags = fragment.playerControls.seekBarWithTags
            val general = seekBarWithTags.findTag(TagType.GENERAL_START)
            val endGeneral = seekBarWithTags.findTag(TagType.GENERAL_END)
            // An end tag before the start tag, or a start tag after the end tag, is rejected
            if (tagData.type == TagType.GENERAL_END && general != null && tagData.time!! < general.time!! ||
                tagData.type == TagType.GENERAL_START && endGeneral != null && tagData.time!! > endGeneral.time!!) {
                fragment.getToastProvider().showToast(fragment.getString(R.string.syvonex_player_add_start_end_tag_warning_message),
                    Toast.LENGTH_LONG, 1)
            } else {
                fragment.presenter?.run {
                    val taggingService = taggingService
                    // Nothing is sent if there is no presenter or tagging service.
                    taggingService?.createTag(tagData, sessionId, TagDataHandler(this, tagData))
                }
            }
        }
        fragment.operationsView.visibility = View.GONE
        fragment.controls!!.setEnabled(true)
        fragment.controls?.updateEventLogo()
        // Playback resumes only when a refresh was pending and no call is active; the flag is
        // cleared only in that case.
        if (fragment.isMenuRefreshPendingState && !fragment.isInCall) {
            fragment.resumeOrPlay()
            fragment.isMenuRefreshPendingState = false
        }
        // The event is applied for every tag, including rejected ones.
        fragment.applyPlayerEvent(
            AddTagItemSelectedEvent(fragment.infoContainer,
                PlayerPropertyUtils.videoModeLabel(fragment.syvonexProcessor?.mode),
                tagData.time,
                tagData.type.label,
                fragment.infoContainer.run { PlayerPropertyUtils.timelineModeLabel(this) })
        )
    }
}
