/*
 * download creates the parent directory when needed and rejects any status other than 200 before
 * any file is opened. It then copies the body into the .part file in 8 KB chunks and finally
 * renames that file to the target.
 */
package cn.com.calvelor.www.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a url into a file: written beside it as name + ".part" and moved into place once
 * complete, so a broken download leaves no file under the target's name.
 */
public final class FileDownloader {

    private FileDownloader() {
    }

    public static void download(String url, File target) throws IOException {
        File dir = target.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File part = new File(dir, target.getName() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            // A non-200 response throws here, before the .part file is created.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // The connection is disconnected even when reading or writing throws.
            connection.disconnect();
        }
        // Reached only after a complete copy. A failed copy leaves the .part file, which
        // FileOutputStream truncates on the next attempt.
        if (!part.renameTo(target)) {
            throw new IOException("cannot move " + part + " to " + target);
        }
    }
}
