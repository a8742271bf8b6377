/*
 * Disk-backed image cache for ImageLoader, built on DiskLruCache in a folder under the app's cache
 * directory. putBitmap compresses the bitmap into a new entry and commits it only when compression
 * succeeds. getBitmap and containsKey open a snapshot of the entry and always close it. Each entry
 * holds one value, so every stream uses index 0. The constructor opens the cache, and only a
 * successful open sets the chosen format and quality.
 */
package cn.com.calvelor.www.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import yolu.tools.volley.toolbox.ImageLoader;

public class NormenexDiskLruImageCache implements ImageLoader.ImageCache {

    private DiskLruCache diskLruCache;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Default quality, replaced in the constructor once the cache has opened.
     */
    private int compressQuality = 70;

    /**
     * DiskLruCache discards existing entries when it is opened with a different app version, so
     * changing this clears the cache.
     */
    private static final int APP_VERSION = 1;
    /**
     * One value per entry, which is why streams are opened at index 0.
     */
    private static final int VALUE_COUNT = 1;
    /**
     * Buffer size for the buffered read and write streams: 1024 * 1024 * 20 = 20971520 bytes.
     */
    private static int diskCacheBufferSize = 1024 * 1024 * 20;

    public NormenexDiskLruImageCache(Context appContext, String uniqueFolder,
                                  int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality) {
        try {
            File diskCacheDir = getCacheFile(appContext, uniqueFolder);
            // diskCacheSize is the maximum number of bytes the cache keeps before it evicts the
            // least recently used entries.
            diskLruCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize);
            this.compressFormat = compressFormat;
            this.compressQuality = quality;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false if compress fails or memory runs out while encoding; the stream is closed in
     * either case, and a close failure is thrown to putBitmap.
     */
    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException, FileNotFoundException {
        OutputStream out = null;
        boolean compressed = false;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), diskCacheBufferSize);
            compressed = bitmap.compress(compressFormat, compressQuality, out);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (out != null) out.close();
        }
        return compressed;
    }

    private File getCacheFile(Context appContext, String folderName) {
        final String cachePath = appContext.getCacheDir().getPath();
        return new File(cachePath + File.separator + folderName);
    }


    @Override
    public void putBitmap(String url, Bitmap image) {
        DiskLruCache.Editor editor = null;
        try {
            // DiskLruCache returns null here while another editor holds the same key, so that
            // write is skipped.
            editor = diskLruCache.edit(url);
            if (editor == null) return; // entry is being edited elsewhere

            // A failed write is aborted rather than committed, so no partial file is left as a
            // readable entry.
            if (writeBitmap(image, editor)) {
                diskLruCache.flush();
                editor.commit();
            } else {
                editor.abort();
            }

        } catch (IOException e) {
            // On an I/O error the edit is aborted if one was opened, and any error from the abort
            // is ignored.
            try {
                if (editor != null) editor.abort();
            } catch (IOException ignored) {}
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap result = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            // Returns null when the key is absent or its entry has not been committed yet.
            snapshot = diskLruCache.get(url);
            if (snapshot == null) return null;

            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn = new BufferedInputStream(in, diskCacheBufferSize);
                result = BitmapFactory.decodeStream(buffIn);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The snapshot holds open files, so it is closed even when decoding fails.
            if (snapshot != null) snapshot.close();
        }
        return result;
    }

    public boolean containsKey(String key) {
        boolean contained = false;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(key);
            // The snapshot is opened only to test presence and is closed below.
            contained = snapshot != null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return contained;

    }

    public void clearCache() {
        try {
            // Closes the cache and deletes its whole directory, so this instance cannot store or
            // read entries afterwards.
            diskLruCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getCacheFolder() {
        return diskLruCache.getDirectory();
    }
}
