/*
 * In-memory LRU cache of bitmaps keyed by string, used as an ImageLoader image cache. Each bitmap
 * is counted by its pixel size in kilobytes, and the limit is also in kilobytes, by default one
 * eighth of the maximum heap.
 */
package cn.com.calvelor.www.core;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

import yolu.tools.volley.toolbox.ImageLoader;

public class NormenexBitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * Copy of the limit passed to LruCache, kept so getMaxSize can report it.
     */
    private int maxSize;
    public NormenexBitmapLruCache(int maxSize) {
        super(maxSize);
        this.maxSize = maxSize;
    }

    public NormenexBitmapLruCache (){
        this(getDefaultLruCacheSize());
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Bytes per row times height, divided by 1024 with integer division. For example, a
        // 100x100 ARGB_8888 bitmap gives 400 * 100 / 1024 = 39 KB, and a bitmap under 1 KB counts
        // as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(@NonNull String cache) {
        return get(cache);
    }

    @Override
    public void putBitmap(@NonNull String key, @Nullable Bitmap data) {
        put(key, data);
    }

    public static int getDefaultLruCacheSize() {
        // Kilobytes, to match sizeOf. For example, a 64 MB heap gives 65536 KB / 8 = 8192 KB.
        return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
