/*
 * Declares what the drill section screen must do for its presenter: accept the toggle and selector
 * listeners, show status, start time and drill name, enable the action, and receive errors through
 * ErrorView.
 */
package tv.syvonex.coaching.ui.controller.presenter

import android.view.View
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.SportType

interface DrillSectionView : ErrorView, CameraStateListener {
    fun setButtonListeners(toggleListener: View.OnClickListener, eventLister: View.OnClickListener)
    fun setSportAndEvent(type: SportType, eventName: Event)
    fun setActionEnabled(enabled: Boolean)
    fun showStatus(status: DrillStatus)
    fun showElapsed(elapsed: Long)
    fun showDrillName(name: String)
}
