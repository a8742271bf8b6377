/*
 * Checks for a new app version at most once every four hours, shows a confirm dialog for the
 * returned info, and downloads the APK into the public Downloads folder through DownloadManager.
 * When the download finishes, it opens the package installer, but only if the APK's signatures
 * match the installed app's. The constructor asks AccountManager to run the check, and
 * warningDialog is then called with the result. warningDialog stores that result in updateInfo,
 * which dialogCallback reads, so warningDialog has to run before any button press. A confirm press
 * calls downloadApk, which sets up the receiver that does the install.
 */
package cn.com.calvelor.www.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.event.GuideEvent;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.model.CheckUpdate;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import yolu.tools.utils.PackageUtils;

public class CheckUpdateUtil {
    private Context context;
    private SharedPreferencesSetting prefs;
    private NormenexActivity activity;
    private AccountManager accountManager;
    private CheckUpdate updateInfo;
    private DownloadCompleteReceiver downloadReceiver;

    /**
     * Confirming starts the download. For type 2 (forced) updates, either button finishes the
     * activity, so the app can't be used without updating. Cancelling any other type posts a
     * GuideEvent that leads to "homepage".
     */
    private ConfirmDialogCallback dialogCallback = new ConfirmDialogCallback() {
        @Override
        public boolean onConfirmDialogCallback(boolean confirm) {
            if (confirm) {
                downloadApk(updateInfo.getAndroid_url());
                if (updateInfo.getType() == 2) {
                    activity.finish();
                }
            } else {
                if (updateInfo.getType() == 2) {
                    activity.finish();
                } else {
                    activity.getEventBus().post(new GuideEvent(null, "homepage", 0));
                }
            }

            return true;
        }
    };

    /**
     * The stored time and getCurrentSeconds are both in seconds, so the threshold is 14400.
     * Example: a stored value of 1000 and a current time of 15401 give 15400 < 15401, so a check
     * runs. The default of 0 means the first launch always checks.
     */
    public CheckUpdateUtil(Context context, NormenexActivity ta, AccountManager am) {
        this.context = context;
        activity = ta;
        accountManager = am;
        prefs = new SharedPreferencesSetting(context, "SystemStatus");

        // 距上次检查超过4小时才重新检查更新
        if (prefs.getLong("check_update_time", 0L) + 4 * 60 * 60 < DateUtils.getCurrentSeconds())
            am.checkUpdate(PackageUtils.getAppVersionCode(context));
    }

    /**
     * A null description shows no dialog at all, though updateInfo is still replaced. Types other
     * than 1 and 2 show the dialog with no button labels set here.
     */
    public void warningDialog(CheckUpdate info) {
        updateInfo = info;

        if (info.getDesc() != null) {
            ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(context);
            dialog.title(String.format(context.getString(R.string.update_title),
                    info.getVersion()));
            dialog.msg(info.getDesc());

            // Only normal updates record the check time, so a forced update is checked for and
            // shown again on every construction.
            if (info.getType() == 1) {//正常更新
                prefs.setLong("check_update_time",
                        DateUtils.getCurrentSeconds());
                dialog.negative(R.string.cancel);
                dialog.positive(R.string.update);
            } else if (info.getType() == 2) {//强制更新
                dialog.negative(R.string.exit);
                dialog.positive(R.string.update);
            }

            dialog.show(dialogCallback);
        }
    }

    /**
     * The receiver is registered before enqueue so the completion broadcast can't be missed.
     * apkPath must equal the destination set below, getPublicDirectory(DIRECTORY_DOWNLOADS +
     * "/busapp") + "/busappgo.apk" (Android 10+ takes only its standard public folders).
     */
    private void downloadApk(String url) {
        // Unregistering the earlier receiver first means a repeated confirm leaves only one
        // receiver registered, and the field always points at the current one.
        if (downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = new DownloadCompleteReceiver();
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        //设置下载路径为公共的
        String filePath = getPublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/busapp");
        // apkPath is set before enqueue, so the receiver already knows which file to verify when
        // the completion broadcast arrives.
        downloadReceiver.apkPath = filePath + "/busappgo.apk";
        File file = new File(downloadReceiver.apkPath);
        //如果已经存在就删除
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(url));
        //保存在公有文件下，不能自动删除
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "busapp/busappgo.apk");
        downloadRequest.allowScanningByMediaScanner();
        downloadRequest.setTitle("程序更新");
        downloadRequest.setDescription("程序更新正在下载中:" + filePath);
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(downloadRequest);
    }

    /**
     * Creates the directory if it is missing, then returns its absolute path.
     */
    private String getPublicDirectory(String type) {
        File file = Environment.getExternalStoragePublicDirectory(type);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Runs on the first ACTION_DOWNLOAD_COMPLETE broadcast it receives, then unregisters itself.
     * The file at apkPath is opened only after hasSameSignature accepts it.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        /**
         * Empty until downloadApk assigns the destination path.
         */
        public String apkPath = "";

        private DownloadCompleteReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is unregistered on the outer context because that is the one it was
            // registered on. The field is cleared only if a newer download hasn't already replaced
            // this receiver.
            CheckUpdateUtil.this.context.unregisterReceiver(this);
            if (downloadReceiver == this) {
                downloadReceiver = null;
            }
            // The id defaults to -1 when the broadcast carries none. It is used only to look up
            // the content Uri.
            installApk(apkPath, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
        }

        private void installApk(String filePath, long downloadId) {
            File file = new File(filePath);
            // An APK that fails the check is deleted and never opened.
            if (!hasSameSignature(filePath)) {
                file.delete();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Android 7 onward refuses a file Uri; the download's content Uri goes with a read grant.
            Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(downloadId)
                    : Uri.fromFile(file);
            // getUriForDownloadedFile returns null when the download did not succeed, and then no
            // installer is started.
            if (apkUri == null) {
                return;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }

        /**
         * Rejects the archive if it can't be parsed, carries no signatures or names a different
         * package. It then compares the two signature sets while ignoring order and repeats, so
         * archive {A,B} against installed {B,A} counts as a match.
         */
        private boolean hasSameSignature(String filePath) {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (installed.signatures == null) {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(archive.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
