/*
 * Callback contract reporting either a loaded Section or a Failure.
 */
package tv.syvonex.coaching.ui.controller.presenter

import com.syvonex.core.model.Failure
import com.syvonex.tagging.model.Section

interface CameraStateListener {
    fun onSectionLoaded(sectionList: Section)
    fun onFailure(failure: Failure)
}
