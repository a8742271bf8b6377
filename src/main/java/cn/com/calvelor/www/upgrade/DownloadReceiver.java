/*
 * Installs the APK that AppUpgrade.startDownload enqueued, once DownloadManager broadcasts that it
 * is complete. Completions whose id differs from the stored "DownloadId" are ignored. The local
 * file path is read from the download's row. The archive must carry this app's package name and
 * the same signing certificates as the installed copy. Only then is the system installer launched
 * with a URI it can read.
 */
package cn.com.calvelor.www.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("===download", action);
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            SharedPreferences preferences = context.getSharedPreferences("Download", Context.MODE_APPEND);
            // The id saved at enqueue time tells this app's update apart from other completed
            // downloads.
            long downloadId = preferences.getLong("DownloadId", -1);
            long intentId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == intentId) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(intentId);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cur = manager.query(query);
                if (cur != null) {
                    int columnIndex;
                    // Older platforms and Android 7 onward report the file through the local URI
                    // column; the ones between use the file name column.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    } else {
                        columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    }
                    String fileName = null;
                    // moveToFirst fails when the download row is gone, which leaves fileName null
                    // and skips the install.
                    if (columnIndex != -1 && cur.moveToFirst()) {
                        fileName = cur.getString(columnIndex);
                        if (fileName != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fileName = Uri.parse(fileName).getPath();
                        }
                    }
                    if (fileName != null && isSignedLikeThisApp(context, fileName)) {
                        // The downloaded APK is at fileName and is this app signed with the same key; install it.
                        Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? manager.getUriForDownloadedFile(intentId)
                                : Uri.fromFile(new File(fileName));
                        if (apkUri != null) {
                            installApk(context, apkUri, null);
                        }
                    }
                    cur.close();
                }
            }
        }
    }

    /**
     * Returns false when the file cannot be parsed, names another package, or either certificate
     * set is missing or empty. Otherwise both arrays must be equal element by element in the same
     * order.
     */
    private static boolean isSignedLikeThisApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] expected = installed.signatures;
            return expected != null && archive.signatures != null
                    && expected.length > 0 && Arrays.equals(expected, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because this is started from a receiver context, outside
     * any task.
     */
    public static void installApk(Context context, Uri apkUri, String sha1) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the content URI owned by DownloadManager.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
