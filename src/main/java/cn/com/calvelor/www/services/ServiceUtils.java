/*
 * Static helpers that check, read, write and delete bitmap files in the app's internal files
 * directory, either at its top level through the Context file calls or in a named subdirectory
 * addressed as filesDir + "/" + dir + "/" + name. Every method is static synchronized, so all of
 * them share the class lock and calls from different threads run one at a time. Caught I/O
 * exceptions are printed and swallowed: callers see false, null or simply no change.
 */
package cn.com.calvelor.www.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// all actions can be sync, if you want to do action async,
// use Thread stuff by yourself

public class ServiceUtils {

    /**
     * Tests existence by opening the file; a missing file throws FileNotFoundException, prints its
     * trace and gives false.
     */
    public synchronized static boolean isFileExist(Context context, String fileName) {
        boolean result = false;
        try {
            FileInputStream in = context.openFileInput(fileName);
            result = true;
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * False when either the subdirectory or the file is missing; nothing is opened.
     */
    public synchronized static boolean isFileExist(Context context, String dirName,
                                                   String fileName) {
        boolean result = false;

        String fileAbsolutePath = context.getFilesDir().getAbsolutePath();
        String dirPath = fileAbsolutePath + "/" + dirName;
        File dir = new File(dirPath);

        if (dir.exists()) {
            String filePath = null;
            // A leading '/' is dropped so "/a.png" and "a.png" both resolve to dir/a.png.
            if (fileName.startsWith("/")) {
                filePath = dirPath + "/" + fileName.substring(1);
            } else {
                filePath = dirPath + "/" + fileName;
            }
            File file = new File(filePath);

            if (file.exists()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * No existence check: BitmapFactory.decodeFile returns null for a missing or undecodable file.
     */
    public synchronized static Bitmap readFromFile(Context context, String fileName) {
        String fileAbsolutePath = context.getFilesDir().getAbsolutePath();
        String filePath = fileAbsolutePath + "/" + fileName;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        return bitmap;
    }

    /**
     * Null when the subdirectory or file is missing or the data cannot be decoded.
     */
    public synchronized static Bitmap readFromFile(Context context, String dirName,
                                                   String fileName) {
        Bitmap result = null;

        // check dir
        String fileAbsolutePath = context.getFilesDir().getAbsolutePath();
        String dirPath = fileAbsolutePath + "/" + dirName;
        File dir = new File(dirPath);

        if (dir.exists()) {
            String filePath = null;
            if (fileName.startsWith("/")) {
                filePath = dirPath + "/" + fileName.substring(1);
            } else {
                filePath = dirPath + "/" + fileName;
            }
            File file = new File(filePath);

            if (file.exists()) {
                result = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }

        return result;
    }

    /**
     * openFileOutput in MODE_PRIVATE replaces any existing file; quality 100 applies to JPEG and
     * WEBP, while PNG is lossless and ignores it.
     */
    public synchronized static void writeToFile(Context context, String fileName, Bitmap data) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            data.compress(getCompressFormat(fileName), 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the same path as the dir readers, creating missing parent directories;
     * FileOutputStream truncates an existing file, so the new image fully replaces it.
     */
    public synchronized static void writeToFile(Context context, String dirName,
                                                String fileName, Bitmap data) {
        FileOutputStream fos = null;
        String fileAbsolutePath = context.getFilesDir().getAbsolutePath();
        String filePath;
        if (fileName.startsWith("/")) {
            filePath = fileAbsolutePath + "/" + dirName + "/" + fileName.substring(1);
        } else {
            filePath = fileAbsolutePath + "/" + dirName + "/" + fileName;
        }

        try {
            File f = new File(filePath);
            // If the directories cannot be created, opening the stream throws
            // FileNotFoundException, which is printed and the write skipped.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            data.compress(getCompressFormat(fileName), 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Context.deleteFile reports success as a boolean that is discarded here.
     */
    public synchronized static void deleteFile(Context context, String fileName) {
        context.deleteFile(fileName);
    }

    /**
     * Does nothing when the subdirectory or the file is absent.
     */
    public synchronized static void deleteFile(Context context, String dirName,
                                               String fileName) {
        String fileAbsolutePath = context.getFilesDir().getAbsolutePath();
        String filePath = fileAbsolutePath + "/" + dirName + "/" + fileName;
        String dirPath = fileAbsolutePath + "/" + dirName;

        File dir = new File(dirPath);
        if (dir.exists()) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Deletes only the direct entries of the subdirectory, keeping the directory itself;
     * File.delete fails on a non-empty nested directory, so that one stays.
     */
    public synchronized static void deleteAllFiles(Context context, String dirName) {
        String fileAbsolutePath = context.getFilesDir().getAbsolutePath();
        String dirPath = fileAbsolutePath + "/" + dirName;

        File dir = new File(dirPath);
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Keeps the text after the last '/': "ads/2x/banner.png" gives "banner.png", a name with no
     * '/' comes back unchanged, "ads/" gives "", and null or "" give null.
     */
    public synchronized static String clipShortName(String longName) {
        String shortName = longName;

        if (longName != null && !"".equals(longName)) {
            int index = longName.lastIndexOf('/');
            if (index != -1) {
                shortName = longName.substring(index + 1);
            }
        } else {
            shortName = null;
        }

        return shortName;
    }

    /**
     * Picks the format from a case-sensitive extension, defaulting to PNG, so "photo.jpg" is saved
     * as JPEG but "photo.JPG" as PNG.
     */
    private synchronized static Bitmap.CompressFormat getCompressFormat(String fileName) {
        if (fileName.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (fileName.endsWith(".jpg")) {
            return Bitmap.CompressFormat.JPEG;
        } else if (fileName.endsWith(".jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        } else if (fileName.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }

        return Bitmap.CompressFormat.PNG;
    }


}
