/*
 * Gives fixed paths in the app's external cache directory for an avatar upload: raw.jpg for the
 * picked image and cropped.jpg for its cropped version. Only File objects are built; nothing is
 * written to disk.
 */
package cn.com.calvelor.www.manager;

import android.content.Context;

import java.io.File;

public class FileManager {

    private Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    public File getUploadAvatarFile() {
        return new File(context.getExternalCacheDir(), "raw.jpg");
    }

    public File getUploadAvatarCroppedFile() {
        return new File(context.getExternalCacheDir(), "cropped.jpg");
    }

    private void ensureDirectory(File f) {
        if (!f.exists()) {
            f.mkdir();
        }
    }
}
