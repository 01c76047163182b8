/*
 * Caches VectorDrawableCompat instances loaded from resource ids in one lazily created
 * DrawableSizeCache, sized from the app's memory class. Plain drawables are keyed by their
 * resource id, and tinted ones by the color id followed by the drawable id. A miss creates the
 * drawable, stores it and returns it, so every caller asking with the same key gets back the same
 * instance.
 */
package com.syvonex.playerui

import android.app.ActivityManager
import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

object DrawableCache {

    /**
     * Created on the first lookup and then reused for every later one, whatever context is passed
     * then.
     */
    private var memoryCache: DrawableSizeCache? = null
    private fun getMemoryCache(context: Context): DrawableSizeCache {
        return memoryCache
                ?: run {
                    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    // The per-app memory class is scaled by 1024 raised to the SizeUnit.MEGABYTES
                    // multiplier, and the result is held as a Long so the Int range check below
                    // can see overflow.
                    val memoryInBytes = (activityManager.memoryClass * Math.pow(1024.0, SizeUnit.MEGABYTES.multiplier.toDouble())).toLong()
                    val maxSizeInIntRange =
                            when {
                                memoryInBytes > Int.MAX_VALUE -> {
                                    -1
                                }
                                memoryInBytes < Int.MIN_VALUE -> {
                                    -1
                                }
                                else -> {
                                    memoryInBytes.toInt()
                                }
                            }
                    // One eighth of the value becomes the cache size, e.g. 268435456 gives
                    // 33554432; the -1 used for out-of-range values gives 0 under integer
                    // division.
                    val sizeInBytes = maxSizeInIntRange / 8
                    DrawableSizeCache(sizeInBytes).apply {
                        memoryCache = this
                    }
                }
    }

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes drawableResId: Int): VectorDrawableCompat? {
        val cacheKey = drawableResId.toString()
        val drawable = getMemoryCache(context).get(cacheKey) as VectorDrawableCompat?
        return if (drawable != null) {
            drawable
        } else {
            val createdDrawable = VectorDrawableCompat.create(context.resources, drawableResId, context.theme)
            getMemoryCache(context).put(cacheKey, createdDrawable)
            createdDrawable
        }
    }

    @Synchronized fun getTintedDrawable(context: Context, @ColorRes colorResId: Int, @DrawableRes drawableResId: Int): VectorDrawableCompat {
        val cacheKey = colorResId.toString() + drawableResId.toString()
        val drawable = getMemoryCache(context).get(cacheKey) as VectorDrawableCompat?
        return if (drawable != null) {
            drawable
        } else {
            val resources = context.resources
            val createdDrawable = VectorDrawableCompat.create(resources, drawableResId, context.theme)!!
            // mutate gives this drawable its own state, so the tint set next does not spread to
            // other drawables loaded from the same resource.
            createdDrawable.mutate()
            val colorStates = resources.getColorStateList(colorResId)
            createdDrawable.setTintList(colorStates)
            getMemoryCache(context).put(cacheKey, createdDrawable)
            createdDrawable
        }
    }
}
