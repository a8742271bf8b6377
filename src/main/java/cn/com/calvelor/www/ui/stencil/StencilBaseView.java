/*
 * Base for popup views driven by an ExtraDataInfo: subclasses provide their view through
 * createView and pass a tapped action to handleAction, which closes the host activity, opens a
 * link or shares. The activity is kept together with its Resources, and info must be set with
 * setInfo before a share action is handled.
 */
package cn.com.calvelor.www.ui.stencil;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import cn.com.calvelor.umengshare.ShareContent;
import cn.com.calvelor.www.data.model.ExtraDataInfo;
import cn.com.calvelor.www.data.remote.UrlConstants;
import cn.com.calvelor.www.ui.common.activitys.WebViewActivity;
import cn.com.calvelor.www.ui.common.navigation.UrlNavigator;
import cn.com.calvelor.www.util.ShareUtil;

/**
 * <p>
 * 弹窗基类
 * </p>
 */

public abstract class StencilBaseView {

    protected Activity activity;

    protected Resources resources;

    protected ExtraDataInfo info;

    public StencilBaseView(Activity activity){
        this.activity = activity;
        this.resources = this.activity.getResources();
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public View createView(){
        return null;
    }

    public void setInfo(ExtraDataInfo info) {
        this.info = info;
    }

    /**
     * A null action, cancel and dismiss all just finish the activity; an action name not listed
     * here leaves it open.
     */
    protected void handleAction(ExtraDataInfo.Action action){
        if(action==null) activity.finish();
        else {
            String actionName = action.getAction();
            if("cancel".equals(actionName)||"dismiss".equals(actionName)) activity.finish();
            else if("jump".equals(actionName)){
                if(TextUtils.isEmpty(action.getJumpUrl())) activity.finish();
                else {
                    String jumpUrl = action.getJumpUrl();
                    // http and https links open in the in-app web view and app scheme links go to
                    // the navigator; any other link is skipped but the activity still finishes.
                    if(jumpUrl.startsWith("http://")||jumpUrl.startsWith("https://")) WebViewActivity.start(activity,jumpUrl);
                    else if(jumpUrl.startsWith(UrlConstants.NAVIGATION_SCHEME_PREFIX)) UrlNavigator.navigate(activity,jumpUrl);
                    activity.finish();
                }
            }else if("share".equals(actionName)){
                if(info.getContent()==null||info.getContent().getData()==null) activity.finish();
                else {
                    // Share content comes from the info set by setInfo: WeChat description, image
                    // and title plus link and id.
                    ExtraDataInfo.Data data = info.getContent().getData();
                    ShareContent shareContent = new ShareContent();
                    shareContent.setContent(data.getWechatDesc());
                    shareContent.setImgUrl(data.getWechatImg());
                    shareContent.setTitle(data.getWechatTitle());
                    shareContent.setPageUrl(data.getLink());
                    shareContent.setShareId(data.getId());
                    ShareUtil.stencilShare(shareContent,activity);
                    activity.finish();
                }
            }
        }
    }
}
