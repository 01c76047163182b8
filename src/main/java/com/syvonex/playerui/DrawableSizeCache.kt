/*
 * LRU cache whose entries count as their vector drawable's intrinsic width times height; values of
 * another type fail the cast.
 */
package com.syvonex.playerui

import android.util.LruCache
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

class  DrawableSizeCache(maxSize : Int) : LruCache<Any, Any>(maxSize) {

    override fun sizeOf(key: Any, value: Any): Int {
        val drawable = value as VectorDrawableCompat
        return drawable.intrinsicWidth * drawable.intrinsicHeight
    }

    companion object

}
