/*
 * Collects a title, description, link and image URL through setters, then in shareTo configures
 * the share SDK and opens its platform picker. shareTo registers WeChat chat and moments handlers
 * when their flags are on, removes the Tencent and Sina platforms when their flags are off,
 * attaches the image and text, and logs the outcome. The setters must be called before shareTo,
 * which reads the fields only at call time.
 */
package cn.com.calvelor.www.share;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class ShareTool{

    private Activity activity;

    private String title;
    private String description;
    private String link;
    private String imgUrl;

    private boolean showWeiXin=true;//是否显示微信
    private boolean showWeiXinCircle=true;//是否显示朋友圈
    private boolean showSina =true;//是否显示新浪微博
    /**
     * Defaults to false, so Tencent is removed from the picker unless isShowTencent(true) is
     * called.
     */
    private boolean showTencent;//是否显示腾讯微博

    public ShareTool(Activity activity){
        this.activity = activity;
    }


    /**
     * 分享至
     */
    public void shareTo() {
        // 分享微信
        if(showWeiXin){
            // Chat handler that shares the link under the title.
            UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
            wxHandler.setTargetUrl(link);
            wxHandler.setTitle(title);
            wxHandler.addToSocialSDK();
        }

        // 支持微信朋友圈
        if(showWeiXinCircle){
            UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
            // Uses the same app credentials, but setToCircle(true) targets moments instead of a
            // chat.
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.setTitle(title);
            wxCircleHandler.setTargetUrl(link);
            wxCircleHandler.addToSocialSDK();
        }

        // 创建控制器
        final UMSocialService mUMsocialService = UMServiceFactory
                .getUMSocialService("com.umeng.share");

        // 移除腾讯微博的使用
        if(!showTencent){
            mUMsocialService.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
        }

        // 移除新浪微博的使用
        if(!showSina){
            mUMsocialService.getConfig().removePlatform(SHARE_MEDIA.SINA);
        }


        UMImage localImage = new UMImage(activity, imgUrl);
        mUMsocialService.setShareMedia(localImage);

        // The text is the description and link joined by a space, so "Ride free" and "L" give
        // "Ride free L"; an unset field appears as the word null.
        String contentStr = description + " " + link;
        mUMsocialService.setShareContent(contentStr);
        // The link is also given as the app website.
        mUMsocialService.setAppWebSite(link);

        mUMsocialService.openShare(activity, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                Log.i("Share", "开始分享");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                // Only 200 is logged as success; -101 gets an extra no-authorization note, and any
                // other code is logged with just its number.
                if (eCode == 200) {
                    Log.i("Share", "成功分享");
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Log.i("Share", "分享失败[" + eCode + "] " + eMsg);
                }
            }
        });
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * 设置分享内容
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 分享的链接
     * @param link
     */
    public void setLink(String link) {
        this.link = link;
    }


    /**
     * 分享图片的URL
     * @param imgUrl
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 设置是否显示微信
     * @param showWeiXin
     */
    public void isShowWeiXin(boolean showWeiXin) {
        this.showWeiXin = showWeiXin;
    }

    /**
     * 设置是否显示微信朋友圈
     * @param showWeiXinCircle
     */
    public void isShowWeiXinCircle(boolean showWeiXinCircle) {
        this.showWeiXinCircle = showWeiXinCircle;
    }

    /**
     * 设置是否显示新浪微博
     * @param showSina
     */
    public void isShowSina(boolean showSina) {
        this.showSina = showSina;
    }

    /**
     * 设置是否显示腾讯微博
     * @param showTencent
     */
    public void isShowTencent(boolean showTencent) {
        this.showTencent = showTencent;
    }
}
