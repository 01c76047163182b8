/*
 * Drives the team-logo picker panel, which offers a camera photo, a gallery image, a switch to the
 * logo generator, or cancel. Both photo presenters report a finished image through the shared
 * uriCallback, which forwards the Uri to LogoPickerCallback.onLogoSelected. The presenters reach
 * the host screen through viewListener, which sends permission requests and intents to the
 * callback's fragment. The host must therefore pass its activity and permission results back
 * through onActivityResult and onRequestPermissionsResult. The camera presenter's file is saved in
 * onSaveInstanceState and read back from the Bundle in init, so a capture survives the screen
 * being recreated.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import java.io.File
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.presentation.photo.CameraPresenter
import tv.syvonex.coaching.presentation.photo.GalleryPresenter
import tv.syvonex.coaching.presentation.photo.PhotoView

class SelectTeamLogoManager(
    context: Context,
    private val appComponent: AppComponent,
    private var callback: LogoPickerCallback?,
    bundle: Bundle?
) {

    private var layout: ConstraintLayout? = null

    private var makePhotoPresenter: CameraPresenter?
    private var selectPhotoPresenter: GalleryPresenter?
    private var unbinder: Unbinder? = null

    /**
     * The toast presenter is only fetched from appComponent when the first error is shown.
     */
    private val lazyService by lazy {
        appComponent.toastPresenter
    }

    /**
     * callback is read each time a Uri arrives, so once destroy clears it, late camera or gallery
     * results are dropped.
     */
    private var uriCallback: (Uri) -> Unit = { uri -> callback?.onLogoSelected(uri) }

    /**
     * Adapter that the camera and gallery presenters use to reach the UI.
     */
    private val viewListener = object : PhotoView {
        override fun showError(errorRes: Int?) {
            getService().showToast(errorRes!!, 0, 1)
        }

        override fun requestPermissions(permissions: Array<out String>, requestCode: Int) {
            // If there is no callback or it has no fragment, the permission request is silently
            // not made.
            callback?.getFragment()?.requestPermissions(permissions, requestCode)

        }

        override fun launchIntent(intent: Intent, requestCode: Int) {
            // The result comes back to the fragment, which must hand it to onActivityResult here.
            callback?.getFragment()?.startActivityForResult(intent, requestCode)
        }

        override fun onPhotoReady(bitmap: Bitmap) {
        }

        override fun onPermissionGranted() {
        }

    }

    init {
        // Reads the file stored under SAVED_IMAGE_KEY by onSaveInstanceState; it is null on a
        // first start or when nothing was saved.
        val initialMakingPhotoSegue = bundle?.getSerializable(SAVED_IMAGE_KEY) as File?

        makePhotoPresenter =
            CameraPresenter(context, appComponent, viewListener, initialMakingPhotoSegue)
                .also {camera ->
                    camera.callback = uriCallback
                }

        selectPhotoPresenter = GalleryPresenter(context, viewListener)
            .also {gallery ->
                gallery.callback = uriCallback
            }

    }

    fun bind(view: View) {
        // Unbinding first stops a second bind from leaving the previous ButterKnife binding
        // attached.
        unbind()
        layout = view.findViewById(R.id.select_team_logo_layout)
        // Attaches the @OnClick handlers below to buttons inside select_team_logo_layout; the !!
        // throws if the view lacks that layout.
        unbinder = ButterKnife.bind(this, layout!!)
    }

    fun unbind() {
        unbinder?.unbind()
        unbinder = null
        layout = null
    }

    fun destroy() {
        unbind()
        makePhotoPresenter?.destroy()
        selectPhotoPresenter?.destroy()

        // Dropping the callback turns later clicks and photo results into no-ops.
        callback = null
    }

    fun onActivityResult(context: Context?, requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        if (context != null && selectPhotoPresenter != null && makePhotoPresenter != null) {
            // The gallery presenter gets the first chance at the result, and the camera presenter
            // sees it only when the gallery reports it as not its own.
            if (!selectPhotoPresenter!!.handleActivityResult(context, requestCode, resultCode, intent)) {
                makePhotoPresenter!!.handleActivityResult(context, requestCode, resultCode, intent)
            }
        } else {
            Log.e(
                TAG,
                " Can't handle photo selection. Objects destroyed; context = $context selectPhotoPresenter = $selectPhotoPresenter makePhotoPresenter = $makePhotoPresenter"
            )
        }

        return false;
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // Same order as activity results, gallery first; if the gallery presenter is null, the
        // camera presenter is not asked either.
        selectPhotoPresenter?.let {
            if (!it.handlePermissionResult(requestCode, permissions, grantResults)) {
                makePhotoPresenter?.handlePermissionResult(requestCode, permissions, grantResults)
            }
        }
    }

    @OnClick(R.id.button_take_photo)
    fun takePhoto() {
        makePhotoPresenter?.start()
    }

    @OnClick(R.id.button_from_gallery)
    fun selectFromGallery() {
        selectPhotoPresenter?.start()
    }

    @OnClick(R.id.button_create_logo)
    fun createLogo() {
        callback?.onCreateLogo()
    }

    @OnClick(R.id.button_cancel)
    fun cancel() {
        callback?.onCancel2()
    }

    fun onSaveInstanceState(bundle: Bundle) {
        // Stores the camera presenter's file, possibly null, which init reads back.
        bundle.putSerializable(SAVED_IMAGE_KEY, makePhotoPresenter?.file)
    }

    fun provideSize (function: (Pair<Int, Int>) -> Unit) {
        // The size is passed synchronously, always 300 by 300.
        function.invoke(defaultSize)
    }

    fun setVisibility(visibility: Int) {
        // Has no effect while unbound, because layout is then null.
        layout?.visibility = visibility
    }

    private fun getService() = lazyService

    companion object {
        private const val TAG = "SelectTeamLogoManager"
        private const val SAVED_IMAGE_KEY = "bundle_save_image_path"

        private val defaultSize = Pair(300, 300)
    }
}
