/*
 * Contract for receiving the outcome of the team logo dialog: either a picked image with its label
 * and analytics properties, or a fallback with only the label when no image could be produced.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.net.Uri
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.team.TeamLabelType

interface ImagePickListener {
    fun onImageSelected(imageUri: Uri, label: TeamLabelType, props: MixpanelPropertyBuilder)
    fun onImageFallback(label: TeamLabelType)
}
