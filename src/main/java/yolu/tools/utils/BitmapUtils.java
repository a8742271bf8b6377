package yolu.tools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes the file at path; null when it is missing or not an image.
     */
    public static Bitmap getBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the bitmap to file in the given format and quality, creating the parent folder.
     */
    public static boolean saveImageBitmap(Bitmap bitmap, File file, int quality, Bitmap.CompressFormat format)
            throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            return bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }
}
