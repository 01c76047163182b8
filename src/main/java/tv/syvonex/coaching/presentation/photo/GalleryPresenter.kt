/*
 * Lets the user pick an existing image from the shared media store and returns it either as its
 * content URI or as a decoded bitmap. start checks the storage permission and, if it is missing,
 * asks the view to request it with code 102. handlePermissionResult continues when access is
 * granted and shows an error otherwise. Once access is in place, proceedWithGallery notifies the
 * view and pickImage launches ACTION_PICK with code 1. handleActivityResult then passes the
 * returned URI to callback if one is set; otherwise it looks up the image's file path and gives
 * the decoded bitmap to the view.
 */
package tv.syvonex.coaching.presentation.photo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.util.BitmapUtils

/**
 * Generic presenter for Operating photo files
 */
class GalleryPresenter(
    private val context: Context,
    private val view: PhotoView) : BasePhotoPresenter() {

    companion object {
        // Request code for check permission
        private const val REQUEST_GALLERY_PERMISSION = 102
        private const val REQUEST_GALLERY = 1
    }

    /**
     * Call this in your activity onActivityResult
     * @return - operation performed
     */
    fun handleActivityResult(
        context: Context,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Returns true for the gallery code whatever the result code, false for any other code.
        return when (requestCode) {
            REQUEST_GALLERY -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image arrives as a content URI in the intent's data, and can be
                    // null.
                    val uri = data?.data
                    // With a callback set, only the URI is handed over and no file lookup or
                    // decoding happens.
                    if (callback != null && uri != null) {
                        callback!!.invoke(uri)
                        return true
                    }
                    // The DATA column holds the image's file path on the device.
                    val projection = arrayOf(MediaStore.Images.Media.DATA)
                    val cursor = context.contentResolver.query(uri!!,
                        projection, null, null, null)
                    // Nothing to load when the query returned no rows
                    if (cursor == null || cursor.count < 1) {
                        // A null cursor or zero rows ends the handling without touching the view.
                        cursor?.close()
                        return true
                    }
                    cursor.moveToFirst()
                    // getColumnIndex returns -1 when the column is absent from the result, which
                    // is checked next.
                    val columnIndex = cursor.getColumnIndex(projection[0])
                    if (columnIndex < 0) {
                        cursor.close()
                        return true
                    }
                    val filePath = cursor.getString(columnIndex)
                    cursor.close()
                    // When decoding fails and loadBitmap returns null, onPhotoReady is not called.
                    val photo = BitmapUtils.loadBitmap(filePath)
                    photo?.let(view::onPhotoReady)
                }
                true
            }
            else -> {
                false // do nothing
            }
        }
    }

    fun pickImage() {
        val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        view.launchIntent(pickPhoto, REQUEST_GALLERY)
    }

    override fun start() {
        // Only the write-storage permission is checked; without it the view asks for it and the
        // flow resumes in handlePermissionResult.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            view.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_GALLERY_PERMISSION)
        } else {
            proceedWithGallery()
        }
    }

    /**
     * Call this in your activity onRequestPermissionsResult
     * @return - operation performed
     */
    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        if (requestCode == REQUEST_GALLERY_PERMISSION) {
            // indexOf gives -1 when the permission is not in the returned array, for example an
            // interrupted request with empty arrays; then nothing happens but true is still
            // returned.
            val writePermissionIndex = permissions.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (writePermissionIndex > -1) {
                // grantResults lines up with permissions by index; for example
                // ["WRITE_EXTERNAL_STORAGE"] with [PERMISSION_DENIED] gives index 0 and shows the
                // error.
                if (grantResults[writePermissionIndex] == PackageManager.PERMISSION_GRANTED) {
                    proceedWithGallery()
                } else {
                    view.showError(R.string.error_impossible_select_photo)
                }
            }
            return true
        }
        return false
    }

    override fun destroy() {
    }

    private fun proceedWithGallery() {
        view.onPermissionGranted()
        pickImage()
    }
}
