/*
 * Caches bitmaps in an LruCache limited to one eighth of the app's memory class in bytes. Each
 * entry is charged its byte count, so the limit and the sizes share a unit. Bitmaps that are
 * removed explicitly, or replaced by a different bitmap, are recycled; bitmaps evicted for space
 * are not.
 */
package tv.syvonex.coaching.core;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

import tv.syvonex.coaching.core.util.ByteUnit;
import tv.syvonex.coaching.core.util.DimensionUtils;

public class BitmapCache extends LruCache<String, Bitmap> {

    private Map<String,Bitmap> presetlCache = new HashMap<>();

    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    public static BitmapCache create(ActivityManager activityManager) {

        int memoryClass = activityManager.getMemoryClass();

        long maxSize = ByteUnit.MEGABYTES.toBytes(memoryClass);

        int cacheSize = DimensionUtils.INSTANCE.longToInt(maxSize) / 8;

        return new BitmapCache(cacheSize);

    }

    @Override
    protected int sizeOf(String key, android.graphics.Bitmap value) {
        return value.getByteCount();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, android.graphics.Bitmap oldValue, android.graphics.Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);

        // For example, put("a", b1) then put("a", b2) recycles b1, while putting b1 again under
        // "a" recycles nothing because the old and new values are the same object.
        if(!evicted && oldValue != newValue && oldValue != null) oldValue.recycle();


    }
}
