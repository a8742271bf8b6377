/*
 * Lazily created singleton that acts on an ExtraDataInfo by its show type: 1 opens an ExtraWindow,
 * 2 sends the jump URL to the web view or to the in-app navigator, and 0 or any other type does
 * nothing. routeNow and routeDelayed both route with the application context, the second after
 * half a second on a Handler.
 */
package cn.com.calvelor.www.ui.stencil;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.com.calvelor.umengshare.ShareContent;
import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.model.ExtraDataInfo;
import cn.com.calvelor.www.data.remote.UrlConstants;
import cn.com.calvelor.www.ui.common.activitys.WebViewActivity;
import cn.com.calvelor.www.ui.common.navigation.UrlNavigator;

/**
 * 控件跳转
 */

public class StencilRouter {

    private static StencilRouter instance;

    private StencilRouter(){}

    public static StencilRouter getInstance(){
        if(instance==null) instance = new StencilRouter();
        return instance;
    }

    public void route(final Context context, final ExtraDataInfo info){
        if((info==null)||(info.getShowType()==0)) return;
        switch (info.getShowType()){
            case 1:
                 ExtraWindow.show(context,info);
                 break;
            case 2:
                //页面交给前端跳转
                if(info.getJumpUrl().startsWith("http://")||info.getJumpUrl().startsWith("https://")){
                    // Web links get the share data, when the content has data, packed into a
                    // bundle under "ShareEntity"; with no data the bundle stays null.
                    Bundle bundle = null;
                    ShareContent shareContent = null;
                    if(info.getContent()!=null&&info.getContent().getData()!=null){
                        shareContent = new ShareContent();
                        shareContent.setContent(info.getContent().getData().getWechatDesc());
                        shareContent.setImgUrl(info.getContent().getData().getWechatImg());
                        shareContent.setTitle(info.getContent().getData().getWechatTitle());
                        shareContent.setPageUrl(info.getContent().getData().getLink());
                        shareContent.setShareId(info.getContent().getData().getId());
                    }
                    if(shareContent!=null) {
                        bundle = new Bundle();
                        bundle.putSerializable("ShareEntity",shareContent);
                    }
                    WebViewActivity.startWithBundle(context,info.getJumpUrl(),bundle,true);
                }else if(info.getJumpUrl().startsWith(UrlConstants.NAVIGATION_SCHEME_PREFIX)){
                    //页面交给App本地跳转
                    UrlNavigator.navigate(context, info.getJumpUrl());
                }
                break;
        }
    }

    public void routeNow(final ExtraDataInfo info){
        // Uses the application context rather than an activity, so the target screens are started
        // from that context.
        route(BaseApplication.getInstance(),info);
    }

    public void routeDelayed(final ExtraDataInfo info){
        // new Handler() binds to the calling thread's Looper, so this needs a thread that has one,
        // usually the main thread; the route runs on that thread after 500 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                route(BaseApplication.getInstance(),info);
            }
        },500);
    }

}
