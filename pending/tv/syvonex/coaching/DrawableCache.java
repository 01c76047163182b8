package tv.syvonex.coaching;

import android.app.ActivityManager;
import android.util.LruCache;

import d.q.a.a.i_2;

import tv.syvonex.coaching.core.util.ByteUnit;
import tv.syvonex.coaching.core.util.DimensionUtils;

/**
 * LRU cache of i_2 values keyed by string; the size limit and the units of each entry come from
 * create and sizeOf.
 */
public class DrawableCache extends LruCache<String, i_2> {


    public DrawableCache(int maxSize) {
        super(maxSize);
    }


    public static DrawableCache create(ActivityManager activityManager) {

        int memoryClass = activityManager.getMemoryClass();

        long maxSize = ByteUnit.MEGABYTES.toBytes(memoryClass);

        int cacheSize = DimensionUtils.INSTANCE.longToInt(maxSize) / 8;

        return new DrawableCache(cacheSize);

    }

    @Override
    protected int sizeOf(String key, i_2 value) {
        return value.getIntrinsicHeight()*value.getIntrinsicHeight();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, i_2 oldValue, i_2 newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }

}
