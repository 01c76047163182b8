package com.syvonex.playerui

import android.util.LruCache
import d.q.a.a.i_2

class  DrawableSizeCache(maxSize : Int) : LruCache<Any, Any>(maxSize) {

    /**
     * Entries are weighed by this value, so maxSize is in these units rather than an entry count;
     * a value of another type throws ClassCastException.
     */
    override fun sizeOf(key: Any, value: Any): Int {
        val drawable = value as i_2
        return drawable.intrinsicHeight * drawable.intrinsicHeight
    }

    companion object

}
