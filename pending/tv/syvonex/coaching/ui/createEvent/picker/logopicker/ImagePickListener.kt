package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.net.Uri
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.presentation.team.ImageLabel

/**
 * Receives the picked logo, or a fallback when random creation fails.
 */
interface ImagePickListener {
    fun onImageSelected(imageUri: Uri, label: ImageLabel, props: MixpanelPropertyBuilder)
    fun onImageFallback(label: ImageLabel)
}
