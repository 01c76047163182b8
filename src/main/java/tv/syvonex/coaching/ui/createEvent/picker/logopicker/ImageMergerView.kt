/*
 * Draws a logo as two alpha-only layers, each tinted by its own Paint: a GradientDrawable
 * background that fills the view, and the current image scaled into a centered inner rectangle.
 * The layer bitmaps and the rectangle are rebuilt in onLayout when the bounds change and whenever
 * the image is replaced, while the color setters only change the paints. The companion's
 * saveMergedLogo runs the same composition off-screen at a fixed size, writes a PNG and returns
 * the file's Uri.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.util.CacheFileHelper
import tv.syvonex.coaching.util.ViewUtils

class ImageMergerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyle) {

    companion object BitmapHelper {

        private fun drawLayers(
                canvas: Canvas,
                backgroundLayer: Bitmap?,
                mergeLayer: Bitmap?,
                destRec: RectF?,
                mergeLayerPaint: Paint,
                backgroundPaint: Paint) {
            // Both bitmaps are ALPHA_8, so only their alpha is kept, and Canvas draws an
            // alpha-only bitmap in the paint's color; the paints therefore decide the colors. The
            // background is drawn first so the merge layer lands on top, unscaled at the origin
            // for the background and stretched into destRec for the merge layer.
            backgroundLayer?.let { canvas.drawBitmap(it, 0f, 0f, backgroundPaint) }
            mergeLayer?.let { canvas.drawBitmap(it, null, destRec!!, mergeLayerPaint) }
        }

        private fun drawableToBitmap(drawable: Drawable, config: Bitmap.Config): Bitmap {
            // The bitmap takes the drawable's intrinsic size, so the drawable must report a
            // positive width and height or createBitmap throws.
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, config)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        private fun createBackgroundDrawable(context: Context, width: Int, height: Int, layout: Int): GradientDrawable {
            return (ContextCompat.getDrawable(context, layout) as GradientDrawable)
                    .also {
                        // setSize makes the intrinsic size equal width × height, which
                        // drawableToBitmap then uses as the bitmap size.
                        it.setSize(width, height)
                        it.setBounds(0, 0, width, height)
                    }.mutate() as GradientDrawable
        }

        // Centers the bitmap, shrinking its longer side to 1/ratio of the target size.
        private fun computeCropRect(bitmap: Bitmap, width: Float, height: Float, ratio: Float): RectF {
            // A bitmap whose width is greater than its height uses the width branch; a square or
            // taller bitmap uses the height branch. With a 1000×1000 target, ratio 5/3 and a
            // 200×100 bitmap, the inner width is 600, w = 200 and h = (1000 − 300) / 2 = 350,
            // giving RectF(200, 350, 800, 650). A 100×100 bitmap gives RectF(200, 200, 800, 800).
            return if (bitmap.width > bitmap.height) {
                val innerRectWidth = width / ratio
                val w = (width - innerRectWidth) / 2

                val h = (height - innerRectWidth * bitmap.height / bitmap.width) / 2
                RectF(w, h, width - w, height - h)
            } else {
                val innerRectHeight = height / ratio
                val h = (height - innerRectHeight) / 2

                val w = (width - innerRectHeight * bitmap.width / bitmap.height) / 2
                RectF(w, h, width - w, height - h)
            }

        }

        /**
         * Used when no color has been set, so that layer is drawn fully transparent and does not
         * show.
         */
        private val TRANSPARENT_COLOR: Int = Color.parseColor("#00000000")


        /**
         * The default outputFile is created anew on each call that omits it. An IOException while
         * writing is only printed, and the Uri is still returned.
         */
        fun saveMergedLogo(
                context: Context,
                drawable: Int,
                logoWidth: Int = 1000,
                logoHeight: Int = 1000,
                ratio: Float = 5 / 3f,
                logoColor: Int = Color.parseColor("#ffffffff"),
                backgroundColor: Int = Color.parseColor("#ff8f00"),
                outputFile: File = CacheFileHelper.createMergedFile(context)
        ): Uri {
            val bitmap = Bitmap.createBitmap(logoWidth, logoHeight, Bitmap.Config.ARGB_8888)
            // Keeps the pixels outside both shapes transparent in the PNG.
            bitmap.eraseColor(Color.TRANSPARENT)
            val canvas = Canvas(bitmap)

            val backgroundDrawable =
                    createBackgroundDrawable(context, logoWidth, logoHeight, R.drawable.logo_generator_item_background)

            val bitmap1 = drawableToBitmap(backgroundDrawable, Bitmap.Config.ALPHA_8)

            val vectorDrawable = ViewUtils.loadDrawable(context, drawable)

            val bitmap3 = drawableToBitmap(vectorDrawable, Bitmap.Config.ALPHA_8)

            val destRect = computeCropRect(bitmap3, logoWidth.toFloat(), logoHeight.toFloat(), ratio)

            val logoRatio = Paint()
            logoRatio.color = logoColor

            val backPaint = Paint()
            backPaint.color = backgroundColor

            drawLayers(canvas, bitmap1, bitmap3, destRect, logoRatio, backPaint)

            try {
                FileOutputStream(outputFile).use {
                    // PNG is lossless, so the quality value of 100 has no effect here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return Uri.fromFile(outputFile)
        }
    }

    /**
     * Alpha-only copy of the current drawable, or null when there is no image.
     */
    private var mergeLayer: Bitmap? = null
    private var backgroundLayer: Bitmap? = null

    /**
     * Where the merge layer is scaled to; computed from the view size and ratio.
     */
    private var layerRec: RectF? = null

    private var backgroundMergeColor: Int? = null
    private var mergeLayerColor: Int? = null

    private var mergeLayerPaint = Paint()
    private var backgroundPaint = Paint()

    /**
     * Shrink factor passed to computeCropRect. It persists across later setImageDrawable calls
     * until setImageDrawableWithRatio changes it.
     */
    private var ratio = 5 / 3f


    private fun initBackgroundLayer(width: Int, height: Int) {
        val drawable = createBackgroundDrawable(context, width, height, R.drawable.logo_generator_item_background)
        backgroundLayer = drawableToBitmap(drawable, Bitmap.Config.ALPHA_8)
    }

    private fun initMergeLayer() {
        mergeLayer = this.drawable?.let { drawableToBitmap(it, Bitmap.Config.ALPHA_8) }
    }

    private fun initDrawLayer(width: Float, height: Float) {
        mergeLayer?.let { layerRec = computeCropRect(it, width, height, ratio) }
    }

    private fun updateMergeLayerPaint() {
        mergeLayerPaint.color = mergeLayerColor ?: TRANSPARENT_COLOR
    }

    private fun updateBackgroundPaint() {
        backgroundPaint.color = backgroundMergeColor ?: TRANSPARENT_COLOR
    }

    /**
     * super is not called, so ImageView's own drawing of the drawable is replaced by the two
     * tinted layers.
     */
    override fun onDraw(canvas: Canvas) {
        drawLayers(canvas, backgroundLayer, mergeLayer, layerRec, mergeLayerPaint, backgroundPaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // initMergeLayer must run before initDrawLayer, because the rectangle is computed from the
        // freshly built merge layer.
        if (changed) {
            initMergeLayer()
            initDrawLayer(measuredWidth.toFloat(), measuredHeight.toFloat())
            initBackgroundLayer(measuredWidth, measuredHeight)
        }
    }

    /**
     * Only the paint changes; the new color appears on the next draw.
     */
    fun setImageColor(color: Int) {
        mergeLayerColor = color
        updateMergeLayerPaint()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        initMergeLayer()
        // Before the first measure the size is zero, so the rectangle is left for onLayout to
        // compute.
        if (mergeLayer != null && measuredHeight > 0 && measuredWidth > 0)
            initDrawLayer(measuredWidth.toFloat(), measuredHeight.toFloat())
    }

    fun setMergeBackgroundColor(color: Int?) {
        backgroundMergeColor = color
        updateBackgroundPaint()
    }

    fun setImageDrawableWithRatio(resId: Drawable, ratio: Float = 5 / 3f) {
        // Calls the superclass directly so the new ratio is stored before the merge layer and
        // rectangle are rebuilt.
        super.setImageDrawable(resId)
        this.ratio = ratio
        initMergeLayer()
        if (measuredHeight > 0 && measuredWidth > 0)
            initDrawLayer(measuredWidth.toFloat(), measuredHeight.toFloat())
    }
}
