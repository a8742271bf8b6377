/*
 * Uses Umeng's update agent only to find the download path for the new version, then hands off to
 * AppUpgrade.startDownload. The constructor sets the agent's static options: no auto popup, no
 * delta update, any network, debug on. It registers this instance as the update listener, so
 * checkUpdate must come after construction.
 */
package cn.com.calvelor.www.upgrade;

import android.content.Context;

import cn.com.calvelor.www.models.upgrade.VsersionInfo;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

public class UmUpdate implements UmengUpdateListener {
    private Context context;
    private VsersionInfo versionInfo;

    public UmUpdate(Context context, VsersionInfo versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UpdateConfig.setDebug(true);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(this);
        UmengUpdateAgent.setUpdateCheckConfig(false);
    }

    public void checkUpdate() {
        UmengUpdateAgent.update(context);
    }

    /**
     * Status 0 replaces the server URL with the path Umeng returned. Any other status downloads
     * from the URL already in versionInfo, and updateInfo is not read.
     */
    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        if (updateStatus == 0) {
            versionInfo.setAndroidUrl(updateInfo.path);
            AppUpgrade.startDownload(context, versionInfo);
        } else {
            AppUpgrade.startDownload(context,versionInfo);
        }
    }
}
