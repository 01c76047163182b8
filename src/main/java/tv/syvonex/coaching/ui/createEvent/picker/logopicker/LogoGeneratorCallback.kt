/*
 * Receives the result of logo generation, either the Uri of a generated logo or a cancellation.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.net.Uri

interface LogoGeneratorCallback {
    fun onLogoGenerated(resourceId: Uri)

    fun onCancel()
}
