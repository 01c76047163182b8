/*
 * View contract that receives the camera types for one sport at a time and inherits error
 * reporting from ErrorView.
 */
package tv.syvonex.coaching.core.events.list

import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.presentation.model.CameraType
import tv.syvonex.coaching.core.presentation.model.SportType

interface CameraTypesView: ErrorView {

    fun showCameraTypes(sportType: SportType, cameraTypes: List<CameraType>)

}
