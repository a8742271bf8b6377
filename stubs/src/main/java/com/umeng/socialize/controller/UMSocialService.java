// Stand-in for Umeng social 4.x controller.UMSocialService: keeps the share content; with no platform service, sign-in fails and shares report -101 (not authorised).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class UMSocialService {

    /** StatusCode -101: the platform account is not authorised (200 would be a share done). */
    public static final int ST_CODE_SDK_NO_OAUTH = -101;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SocializeEntity entity;
    private UMImage shareMedia;
    private String shareContent;
    private String appWebSite;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /** The platform's sign-in cannot be reached: onStart, then onError. */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(new SocializeException(ST_CODE_SDK_NO_OAUTH, platform + " authorisation unavailable"), platform);
            }
        });
    }

    /**
     * This never yields profile data: the listener gets onStart, then onComplete with -101 and
     * null. Umeng's SDK instead fetches the signed-in user's platform info.
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(ST_CODE_SDK_NO_OAUTH, null);
            }
        });
    }

    /**
     * The image set here and the site URL set below are only stored, and no method in this stub
     * reads them. The SDK attaches them to each share.
     */
    public void setShareMedia(UMImage media) {
        shareMedia = media;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setAppWebSite(String url) {
        appWebSite = url;
    }

    /** Shows the share board; a picked platform cannot be reached, so the share completes with -101. */
    public void openShare(Activity activity, final SocializeListeners.SnsPostListener listener) {
        final List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) names[i] = platforms.get(i).name();
        new AlertDialog.Builder(activity)
                .setTitle(shareContent)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener == null) return;
                        listener.onStart();
                        listener.onComplete(platforms.get(which), ST_CODE_SDK_NO_OAUTH, entity);
                    }
                })
                .show();
    }
}
