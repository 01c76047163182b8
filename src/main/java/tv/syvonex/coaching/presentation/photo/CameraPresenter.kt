/*
 * Launches the system camera so it writes a full-size photo into a cache file exposed through a
 * FileProvider content URI, then returns that photo either as the URI or as a decoded bitmap.
 * start checks that some activity can handle the capture intent, then notifies the view and calls
 * takePhoto. takePhoto creates the file if none was passed in, builds the URI and asks the view to
 * launch the intent with request code 100. The host must forward onActivityResult to
 * handleActivityResult, which reads the file and photoUri fields set earlier. If callback is set
 * it receives the URI; otherwise the file is decoded, its URI is deleted and the bitmap goes to
 * view.onPhotoReady.
 */
package tv.syvonex.coaching.presentation.photo

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.util.BitmapUtils
import tv.syvonex.coaching.core.util.CacheFileHelper
import tv.syvonex.coaching.core.util.ErrorReporter
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Generic presenter for Operating photo files
 */
class CameraPresenter @JvmOverloads constructor(
    private val context: Context,
    private val factory: AppComponent,
    private val view: PhotoView,
    /**
     * Optional file where photo will be stored
     */
    file: File? = null
) : BasePhotoPresenter() {

    companion object {
        // Request code for check permission
        private const val REQUEST_CAMERA_PERMISSION = 103
        /**
         * Only activity results carrying this code are claimed by handleActivityResult.
         */
        private const val REQUEST_CAMERA = 100
    }

    /**
     * Passed to CacheFileHelper.createImageFile when a new photo file has to be made.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
    /**
     * Set in init when a file is supplied, or in takePhoto; handleActivityResult unwraps it with
     * !!, so it must be set before a successful camera result comes back.
     */
    private var photoUri: Uri? = null

    private val exceptionLogger: ErrorReporter

    init {
        this.file = file
        this.file?.let {
            // FileProvider.getUriForFile throws IllegalArgumentException unless the file lies
            // under a path configured for this authority.
            this.photoUri = FileProvider.getUriForFile(context, "tv.syvonex.coaching.provider", it.absoluteFile)
        }
        exceptionLogger = factory.errorReporter
    }

    /**
     * Call this in your activity onActivityResult
     * @return - operation performed
     */
    fun handleActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The camera code returns true whatever the result code, including a cancel; any other
        // code returns false so the host can pass the result elsewhere.
        return when (requestCode) {
            REQUEST_CAMERA -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (file != null) {
                        // When a callback is set, only the URI is handed over and the method
                        // returns; the file is neither decoded nor deleted, so the callback owns
                        // it.
                        callback?.let { callback ->
                            callback.invoke(photoUri!!)
                            return true
                        }
                        val photo = BitmapUtils.loadBitmap(file!!.absolutePath)
                        // The bitmap is already in memory, so the photo's URI entry is deleted
                        // through the content resolver.
                        context.contentResolver.delete(photoUri!!, null, null)
                        photo?.let(view::onPhotoReady)
                    } else {
                        // A successful camera result with no file cannot be read, so it is
                        // reported and the method still returns true.
                        exceptionLogger.onException(IllegalStateException("Can't update user profile image. PhotoFile = null"))
                    }
                }
                true
            }
            else -> {
                false // do nothing
            }
        }
    }

    fun takePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Create the File where the photo should go
        try {
            // An existing file is reused, so a second takePhoto call points the camera at the same
            // file.
            if (file == null) {
                file = CacheFileHelper.createImageFile(context, dateFormat)
            }
        } catch (ex: IOException) {
            // Error occurred while creating the File
            ex.printStackTrace()
            factory.toastPresenter.showToast(R.string.error_impossible_take_photo, 0, 1)
            return
        }

        // Continue only if the File was successfully created
        photoUri = FileProvider.getUriForFile(context, "tv.syvonex.coaching.provider", file!!.absoluteFile)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

        // On API levels up to and including this one, the URI is also attached as clip data with
        // read and write grant flags, so the camera app is granted access to write to it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            takePictureIntent.clipData = ClipData.newRawUri("", photoUri)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        view.launchIntent(takePictureIntent, REQUEST_CAMERA)
    }

    override fun start() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // resolveActivity returns null when no installed app handles image capture; a toast is
        // shown and nothing is launched.
        if (cameraIntent.resolveActivity(context.packageManager) == null) {
            factory.toastPresenter.showToast(R.string.error_impossible_perform_action, 1, 1)
            return
        }
        proceedWithCamera()
    }

    /**
     * Call this in your activity onRequestPermissionsResult
     * @return - operation performed
     */
    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        // No runtime permission is requested here, so this always returns false and leaves the
        // result to other handlers.
        Log.i("MakePhotoPresenter", "Permission not needed")
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            exceptionLogger.onException(IllegalStateException("We don't request permission in MakePhotoPresenter. Wrong requestCode = $requestCode"))
        }
        return false
    }

    override fun destroy() {
    }

    /**
     * The view is told access is granted before the camera is launched, even though no permission
     * was checked.
     */
    private fun proceedWithCamera() {
        view.onPermissionGranted()
        takePhoto()
    }
}
