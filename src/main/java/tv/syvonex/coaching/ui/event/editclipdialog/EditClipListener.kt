/*
 * Callbacks for a consumer of clip edits: a changed EventClip plus resume and destroy signals.
 */
package tv.syvonex.coaching.ui.event.editclipdialog

import com.syvonex.clipping.model.EventClip

interface EditClipListener {
    fun onClipChanged(event: EventClip)

    fun onResume()

    fun onDestroy()
}
