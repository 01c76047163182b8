/*
 * Hooks that SelectTeamLogoManager calls: a picked image Uri, taps on create-logo and cancel, and
 * the Fragment that hosts permission requests and activity launches.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.net.Uri
import androidx.fragment.app.Fragment

interface LogoPickerCallback {
    fun onLogoSelected(uri: Uri)

    fun onCreateLogo()

    fun onCancel2()

    fun getFragment(): Fragment?
}
