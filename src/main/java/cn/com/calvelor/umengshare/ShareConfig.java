/*
 * Reads share settings from the app's manifest meta-data and sets up Umeng sharing. It registers
 * platform credentials with PlatformConfig and fills the static platforms list. ShareHelper later
 * reads that list to decide which targets its share board shows. Credentials and display flags are
 * read separately, so a platform can be listed on the board without its credentials being
 * registered, or the other way round.
 */
package cn.com.calvelor.umengshare;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ShareConfig {

    /**
     * Shared by the whole app and never cleared here, so each call to loadPlatforms appends its
     * entries after any already present.
     */
    public static List<SHARE_MEDIA> platforms = new ArrayList<>();

    public static void loadPlatforms(Context context) {
        Config.isJumptoAppStore = true;

        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in. If the package lookup
            // fails, the catch below runs before anything has been added, leaving platforms
            // unchanged.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String wx_appId = appInfo.metaData.getString("WX_APPID");
            String wx_appSecret = appInfo.metaData.getString("WEIXIN_APPSECRET");

            // the stored value carries a 5-character prefix that is stripped here
            String qq_appId = appInfo.metaData.getString("QQ_APPID");
            // The isEmpty check also covers null, so substring only runs on a value that is
            // present.
            if (!TextUtils.isEmpty(qq_appId)) qq_appId = qq_appId.substring(5);
            String qq_appSecret = appInfo.metaData.getString("QQ_APPSECRET");

            String sina_key = appInfo.metaData.getString("SINA_WEIBO_APPKEY");
            // The Sina key has the same 5-character prefix stripped as the QQ id.
            if (!TextUtils.isEmpty(sina_key)) sina_key = sina_key.substring(5);
            String sina_secret = appInfo.metaData.getString("SINA_WEIBO_APPSECRET");

            // Each platform is registered only when both its id and its secret are non-empty; if
            // either is missing, nothing is registered for it.
            if (!TextUtils.isEmpty(wx_appId) && !TextUtils.isEmpty(wx_appSecret)) {
                PlatformConfig.setWeixin(wx_appId, wx_appSecret);
            }
            if (!TextUtils.isEmpty(qq_appId) && !TextUtils.isEmpty(qq_appSecret)) {
                PlatformConfig.setQQZone(qq_appId, qq_appSecret);
                Log.d("Share_QQ_APPID",qq_appId);
            }

            if (!TextUtils.isEmpty(sina_key) && !TextUtils.isEmpty(sina_secret)) {
                // The third argument is the fixed callback address that setSinaWeibo takes.
                PlatformConfig.setSinaWeibo(sina_key, sina_secret, "http://sns.whalecloud.com");
            }

            // These keys act as on/off flags: any non-empty value enables the platform, and the
            // value itself is never used.
            String  WEIXIN = appInfo.metaData.getString("WEIXIN");
            String WEIXIN_CIRCLE = appInfo.metaData.getString("WEIXIN_CIRCLE");
            String SINA = appInfo.metaData.getString("SINA");
            String QQ = appInfo.metaData.getString("QQ");
            String SMS = appInfo.metaData.getString("SMS");
            String QZONE = appInfo.metaData.getString("QZONE");

            // The order of these adds sets the order of entries on the share board.
            if (!TextUtils.isEmpty(WEIXIN))
                platforms.add(SHARE_MEDIA.WEIXIN);
            if (!TextUtils.isEmpty(WEIXIN_CIRCLE))
                platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            if (!TextUtils.isEmpty(SINA))
                platforms.add(SHARE_MEDIA.SINA);
            if (!TextUtils.isEmpty(QQ))
                platforms.add(SHARE_MEDIA.QQ);
            if (!TextUtils.isEmpty(SMS))
                platforms.add(SHARE_MEDIA.SMS);
            if (!TextUtils.isEmpty(QZONE))
                platforms.add(SHARE_MEDIA.QZONE);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
