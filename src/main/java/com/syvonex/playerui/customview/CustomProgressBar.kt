/*
 * Draws a spinning progress indicator: the ImageView's own drawable serves only as an alpha mask,
 * and a gradient bitmap that rotates fills it. onLayout builds the mask, the gradient bitmap, the
 * BitmapShader and the Paint. The animator's update listener rotates the matrix about the view's
 * centre and invalidates, and onDraw applies that matrix to the shader and draws the mask.
 * Visibility callbacks start and stop the animator, and detaching stops it.
 */
package com.syvonex.playerui.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.syvonex.playerui.DrawableIds

//
// CustomProgressBar View
//
// A regular progressbar, created with an ImageView.
//
// 1. The Shader - painting what appears on the view - is a circular gradient painted using syvonex_player_progress_circular_gradient
//    drawable, which is a GradientDrawable.
//
// 2. Animation happens by simply rotating the bitmap that is set as Shader.
//
// 3. The mask is the visible part we paint. It's taken from the ImageView's own drawable.
//

class CustomProgressBar @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        private val progressGradientRes = DrawableIds.syvonex_player_progress_circular_gradient
        /**
         * Returns the class's own private matrix, which stays null until the first layout, so
         * rotation updates before then are skipped by the safe calls.
         */
        private fun getTransformMatrix(bar: CustomProgressBar): Matrix? = bar.matrix
    }

    private var paint: Paint? = null
    private var matrix: Matrix? = null
    private var shader: BitmapShader? = null
    private var gradientBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    private var animator: ValueAnimator? = null

    private fun stopAnimator() {
        animator?.cancel()
        // Removing the listener as well means a cancelled animator no longer touches the matrix or
        // invalidates the view.
        animator?.removeAllUpdateListeners()
    }

    private fun startAnimator() {

        stopAnimator()

        // One full turn per second at constant speed, repeating forever. At 250 ms the value is
        // 90, so the gradient sits a quarter turn round the centre, for example pivot (24, 24) in
        // a 48 by 48 view.
        animator = ValueAnimator().apply {
            repeatMode = ValueAnimator.RESTART
            setFloatValues(0f, 360f)
            duration = 1000L
            addUpdateListener {
                getTransformMatrix(this@CustomProgressBar)?.reset()
                getTransformMatrix(this@CustomProgressBar)?.setRotate(it.animatedValue as Float, (measuredWidth / 2.0).toFloat(), (measuredHeight / 2.0).toFloat())
                invalidate()
            }
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimator()
    }

    override fun onDraw(canvas: Canvas) {
        // super.onDraw is not called, so the drawable is never drawn directly. Drawing the ALPHA_8
        // mask with a shader paint fills its opaque pixels with the rotated gradient colours.
        shader?.setLocalMatrix(matrix)
        maskBitmap?.let { canvas.drawBitmap(it, 0f, 0f, paint) }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // drawable drawn by the imageview
        if (maskBitmap == null || changed) {

            // Rebuilt on the first layout and whenever the bounds change. Both bitmaps take the
            // measured size, which must be nonzero because createBitmap rejects zero dimensions.
            val w = measuredWidth
            val h = measuredHeight

            paint = Paint()
            matrix = Matrix()

            // mask
            maskBitmap = drawToBitmap(drawable, Bitmap.Config.ALPHA_8)

            // gradient
            val gradientDrawable = ContextCompat.getDrawable(context, progressGradientRes) as GradientDrawable
            gradientDrawable.setSize(w, h)
            gradientDrawable.setBounds(0, 0, w, h)
            gradientBitmap = drawToBitmap(gradientDrawable, Bitmap.Config.ARGB_8888)

            shader = BitmapShader(gradientBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint!!.shader = shader
        }
    }

    // visibility

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        updateAnimation(isVisible)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Counts as visible only when this view and all its ancestors are shown and the new value
        // is VISIBLE.
        updateAnimation(isShown && visibility == View.VISIBLE)
    }

    // Starts only when no animator is running and stops only a running one, so repeated visibility
    // calls do not restart the spin.
    private fun updateAnimation(isVisible: Boolean) {
        when {
            isVisible && (animator == null || animator!!.isRunning.not()) -> startAnimator()
            !isVisible && (animator?.isRunning == true) -> stopAnimator()
        }
    }

    // privates

    private fun drawToBitmap(drawable: Drawable, config: Bitmap.Config): Bitmap {
        // Renders the drawable stretched to the measured size. ALPHA_8 keeps only alpha for the
        // mask, and ARGB_8888 keeps the gradient colours.
        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, config)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
