/*
 * Shares a web link built from a ShareContent through a centered Umeng share board. The two static
 * entry points create a helper and call share at once, so no instance outlives a single share.
 * Share type 1 limits the board to WeChat friends and moments; any other type shows the targets
 * collected in ShareConfig.platforms. Share events go to the caller's listener or, when none is
 * given, to a default that only logs them.
 */
package cn.com.calvelor.umengshare;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.umeng.socialize.Config;
import com.umeng.socialize.MyShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareHelper {
    private Activity activity;
    private UMShareListener listener;
    private View shareView;
    private ShareContent content;

    /**
     * Used when a caller passes a null listener; each callback only writes a log line.
     */
    private UMShareListener defaultListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.i("=====UmengShare", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("====UmengShare", "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.i("=====UmengShare", "分享失败" + t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.i("======UmengShare", "分享取消");
        }
    };

    /**
     * Like the other constructor, this sets the global Config.DEBUG flag, which affects all Umeng
     * calls made after it.
     */
    private ShareHelper(Activity activity, ShareContent content, UMShareListener listener) {
        if (listener != null)
            this.listener = listener;
        else this.listener = defaultListener;
        this.activity = activity;
        this.content = content;
        Config.DEBUG = true;
    }

    private ShareHelper(Activity activity, View shareView, ShareContent content, UMShareListener listener) {
        if (listener != null)
            this.listener = listener;
        else this.listener = defaultListener;
        this.activity = activity;
        this.shareView = shareView;
        this.content = content;
        Config.DEBUG = true;
    }

    public void share() {

        UMImage image;

        //创建分享image
        if (!TextUtils.isEmpty(content.getImgUrl())) {
            image = new UMImage(activity, content.getImgUrl());
        } else {
            image = new UMImage(activity, content.getImgResId());
        }
        //创建分享web对象
        UMWeb web = new UMWeb(content.getPageUrl());
        web.setTitle(content.getTitle()); //标题
        web.setThumb(image); //缩略图
        web.setDescription(content.getContent()); //描述

        MyShareAction action = new MyShareAction(activity);
        action.withMedia(web);
        if (content.getSharType() == 1) {
            action.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        } else {
            // The array is sized to the list for toArray. If loadPlatforms has not run, or found
            // no flags, the list is empty and the board shows no targets.
            SHARE_MEDIA[] platform = new SHARE_MEDIA[ShareConfig.platforms.size()];
            action.setDisplayList(ShareConfig.platforms.toArray(platform));
        }

        ShareBoardConfig shareBoard = new ShareBoardConfig();
        shareBoard.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
        shareBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only a ShareActivity is finished when the board closes; any other host activity
                // stays open.
                if (activity instanceof ShareActivity) {
                    activity.finish();
                }
            }
        });
        // The constructors replace a null listener with the default one, so this branch runs and
        // opens the centered board with the callback attached.
        if (listener != null) {
            action.setCallback(listener).open(shareBoard);
        } else {
            action.open();
        }
    }

    public static void shareWithActivity(Activity activity, ShareContent content, UMShareListener listener) {
        new ShareHelper(activity, content, listener).share();
    }

    public static void shareWithView(Activity activity, View view, ShareContent content, UMShareListener listener) {
        new ShareHelper(activity, view, content, listener).share();
    }
}
