/*
 * Callback from the logo generator screen: the user either quits or finishes with an image URI.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.net.Uri

interface LogoGeneratorCallback2 {
    fun onGeneratorQuit()
    fun onGeneratorImage(uri: Uri)
}
