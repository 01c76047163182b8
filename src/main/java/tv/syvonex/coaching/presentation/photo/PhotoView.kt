package tv.syvonex.coaching.presentation.photo

import android.content.Intent
import android.graphics.Bitmap
import androidx.annotation.StringRes

/**
 * Screen side of the photo presenters. It launches their intents and permission requests, and its
 * activity passes the results to the presenters' handle methods.
 */
interface PhotoView {

    /**
     * Launch external intent for get result
     */
    fun launchIntent(intent: Intent, requestCode: Int)

    /**
     * Show bitmap image Bitmap for selected photo
     */
    fun onPhotoReady(bitmap: Bitmap)

    /**
     * Request permissions
     */
    fun requestPermissions(permissions: Array<out String>, requestCode: Int)

    /**
     * Permission obtained. You can operate you action
     */
    fun onPermissionGranted()

    /**
     * Permission denied or error was happened
     */
    fun showError(@StringRes errorMessageRes: Int?)
}
