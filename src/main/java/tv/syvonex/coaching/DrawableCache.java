/*
 * Caches vector drawables in an LruCache whose capacity comes from the device's per-app memory
 * class. Each entry is charged by its pixel area rather than by bytes. create computes the limit,
 * and the constructor accepts any raw limit in the units sizeOf returns.
 */
package tv.syvonex.coaching;

import android.app.ActivityManager;
import android.util.LruCache;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import tv.syvonex.coaching.core.util.ByteUnit;
import tv.syvonex.coaching.core.util.DimensionUtils;

/**
 * LRU cache of VectorDrawableCompat values keyed by string; the size limit and the units of each
 * entry come from create and sizeOf.
 */
public class DrawableCache extends LruCache<String, VectorDrawableCompat> {


    public DrawableCache(int maxSize) {
        super(maxSize);
    }


    public static DrawableCache create(ActivityManager activityManager) {

        int memoryClass = activityManager.getMemoryClass();

        long maxSize = ByteUnit.MEGABYTES.toBytes(memoryClass);

        // The limit is one eighth of the memory class in bytes, using integer division: for a
        // memory class of 128 it is toBytes(128), narrowed by longToInt, then divided by 8.
        int cacheSize = DimensionUtils.INSTANCE.longToInt(maxSize) / 8;

        return new DrawableCache(cacheSize);

    }

    @Override
    protected int sizeOf(String key, VectorDrawableCompat value) {
        // A 24 by 24 drawable costs 576 units, and LruCache throws IllegalStateException for a
        // negative result.
        return value.getIntrinsicWidth()*value.getIntrinsicHeight();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, VectorDrawableCompat oldValue, VectorDrawableCompat newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }

}
