/*
 * Callbacks the drill presenter uses to push lookup, search, create and remove results to its
 * screen, with errors reported through ErrorView.
 */
package tv.syvonex.coaching.ui.controller.presenter

import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.presentation.model.Drill

interface SelectDrillView: ErrorView {
    fun setDrillMissing(i: Boolean)
    fun showDrills(result: List<Drill>, createFlag: Boolean)
    fun attachPresenter(selectDrillPresenter: SelectDrillPresenter)
    fun destroy()
    fun onDrillRemoved(result: Drill)
    fun onDrillCreated(result: String)

}
