/*
 * Drives a crop view inside a given layout: attach() finds the view and binds the click handlers,
 * loadImage() shows an image, the OK button writes the cropped result to a file, and the crop
 * view's callbacks report it back through LogoGeneratorCallback. Crop options are fixed to a
 * rectangle with a locked aspect ratio in the constructor and applied whenever an image finishes
 * loading. release() unbinds handlers and drops view references; detach() also drops the callback,
 * so later results reach no one. attach() calls release() first, so attaching again rebinds to the
 * new view without leaving old listeners behind.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.theartofdev.edmodo.cropper.CropImageOptions
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.IOException
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.util.CacheFileHelper

class CropperImageManager(private val dependencies: AppComponent,
                          callback: LogoGeneratorCallback?,
                          bundle: Bundle?) : CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {


    /**
     * The error reporter is fetched from the dependencies only on first use.
     */
    private val loggerLazy = lazy { dependencies.errorReporter }
    private val options: CropImageOptions = CropImageOptions()

    private var cropLayout: ConstraintLayout? = null
    private var cropImageView: CropImageView? = null
    private var pickerListener: LogoGeneratorCallback? = null
    private var unbinder: Unbinder? = null

    @OnClick(R.id.back_button_cropping, R.id.button_cancel_cropping)
    fun onCancelClicked() {
        pickerListener?.onCancel()
    }

    @OnClick(R.id.button_ok)
    fun onCropImageClicked() {
        // A non-null unbinder means attach() ran and release() has not, so the crop views are
        // present.
        if (unbinder != null) {
           cropImageView?.setShowProgressBar(true)
            // A null Uri here means no temp file could be created; the outcome of the save arrives
            // later in onCropImageComplete.
            val outputUri = createOutputUri(cropLayout?.context!!)
            cropImageView?.saveCroppedImageAsync(outputUri,
                    options.outputCompressFormat,
                    options.outputCompressQuality,
                    options.outputRequestWidth,
                    options.outputRequestHeight,
                    options.outputRequestSizeOptions)
            cropLayout!!.setVisibility(View.VISIBLE)
        }
    }

    private val logger get() = loggerLazy.value

    init {
        options.fixAspectRatio = true
        options.cropShape = CropImageView.CropShape.RECTANGLE
        pickerListener = callback
    }

    fun attach(view: View) {
        release()

        cropLayout = view.findViewById(R.id.crop_image_layout)
        cropImageView = cropLayout!!.findViewById(R.id.imageCropper)
        unbinder = ButterKnife.bind(this, cropLayout!!)

        cropImageView!!.setOnSetImageUriCompleteListener(this)
        cropImageView!!.setOnCropImageCompleteListener(this)

    }

    fun detach() {
        release()
        pickerListener = null
    }

    fun release() {
        unbinder?.unbind()
        unbinder = null

        cropImageView?.setOnSetImageUriCompleteListener(null)
        cropImageView?.setOnCropImageCompleteListener(null)
        cropImageView = null
        cropLayout = null
    }


    /**
     * When not attached, the load is skipped and logged, and the visibility change below does
     * nothing because cropLayout is null too.
     */
    fun loadImage(uri: Uri) {
        cropImageView?.setImageUriAsync(uri)
                ?: Log.e("CropperImageManager", "Configuration failed. CropperView = $cropImageView. Uri = $uri")
        setLayoutVisibility(View.VISIBLE)
    }


    override fun onSetImageUriComplete(view: CropImageView?, uri: Uri?, e: Exception?) {
        if (e == null) {
            if (options.initialCropWindowRectangle != null) {
                view?.setCropRect(options.initialCropWindowRectangle)
            }
            view?.setFixedAspectRatio(options.fixAspectRatio)
            view?.getScaleType()
            // Rotation is applied only when the options hold 0 or more degrees.
            if (options.initialRotation > -1) {
                view?.setRotatedDegrees(options.initialRotation)
            }
        }
    }


    override fun onCropImageComplete(view: CropImageView?, result: CropImageView.CropResult?) {
        if (result != null) {
            // Failed crops, or ones without a file Uri, are not reported to the callback.
            if (result.isSuccessful && result.uri != null) {
                pickerListener?.onLogoGenerated(result.uri)
            }
        }
    }

    private fun createOutputUri(context: Context): Uri? {
        var outputUri = options.outputUri
        // When the options hold no output Uri, a new file is created in the cache directory for
        // each crop, named with the nanosecond clock so names differ between crops.
        if (outputUri == null || outputUri == Uri.EMPTY) {
            try {
                // The extension follows the compress format; any format other than JPEG or PNG
                // gets .webp.
                val ext = if (options.outputCompressFormat == Bitmap.CompressFormat.JPEG)
                    ".jpg"
                else if (options.outputCompressFormat == Bitmap.CompressFormat.PNG)
                    ".png"
                else
                    ".webp"
                outputUri = CacheFileHelper.createTempUri(
                        CacheFileHelper.getCacheDirectory(context),
                        "cropped " + System.nanoTime(),
                        ext)
            } catch (e: IOException) {
                // On failure the error is reported and the still-empty Uri is returned.
                logger.onException(RuntimeException("Failed to create temp file for output image", e))
            }

        }
        return outputUri
    }


    /**
     * Calls the lambda once, right away, with (-1, -1); no measured size is ever passed.
     */
    fun observeSize(lambda: Function1<Pair<Int, Int>, Unit>) {
        lambda(NO_SIZE)
    }

    fun setLayoutVisibility(visibility: Int) {
        cropLayout?.setVisibility(visibility)
    }

    companion object {
        private val NO_SIZE = Pair(-1, -1)
    }
}
