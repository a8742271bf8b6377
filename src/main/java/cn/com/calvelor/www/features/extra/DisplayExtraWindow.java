/*
 * Turns an ExtraData response into UI. showExtra stores the data and switches on showType: 1 opens
 * ExtraWindow with the data and the hoped route, 2 opens a web page or routes to an in-app view
 * from jumpUrl, and 0 or any other value does nothing. Both constructors register the instance on
 * an event bus, so WindowEvent and BroadcastEvent posts reach the OnWindowListener until destrory
 * unregisters it. Only the application context is kept, so each started activity needs
 * FLAG_ACTIVITY_NEW_TASK.
 */
package cn.com.calvelor.www.features.extra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.features.broadcast_event.BroadcastEvent;
import cn.com.calvelor.www.features.events.WindowEvent;
import cn.com.calvelor.www.features.extra.stencil.ExtraWindow;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.normenex.www.share.ShareEntity;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

public class DisplayExtraWindow {//展示窗口信息
    private static final String HTTP_PREFIX = "http://";
    private static final String HOLLOGO_PREFIX = "hollogo://";
   //context数据容器，eventbus数据传递容器，windowListener窗口监听容器
    private Context context;
    private EventBus eventBus;
    private OnWindowListener windowListener;
    /**
     * Each showExtra call replaces this, even with null; buildShareEntity reads the share fields
     * from it.
     */
    private ExtraData extraData;

    public DisplayExtraWindow(Context context) {
        this.context = context.getApplicationContext();
        // This cast fails unless the application is a NormenexApplication.
        NormenexApplication application = (NormenexApplication)this.context;
        this.eventBus = application.getEventBus();
        eventBus.register(this);
    }
   //eventbus
    //register将某个类的实例注册为监听者，这样该实例中的所有订阅方法都会收到事件传递。
  //Unregister将某个类的实例从监听者中剔除。
    //这样这个类的实例中的订阅方法将不再收到事件。
    // 这个方法在那些不再需要接收事件的时候是很有用。并且如果不这样做，就会造成内存泄漏。
    public DisplayExtraWindow(Context context, EventBus eventBus) {
        this.context = context.getApplicationContext();
        this.eventBus = eventBus;
        // A null bus is allowed: nothing is registered, destrory then does nothing, and no events
        // reach the listener.
        if(eventBus != null) {
            eventBus.register(this);// this表示对这个实例的引用
        }
    }
    //窗口监听接收窗口的操作(关闭、跳转、分享等)
    public void setOnWindowListener(OnWindowListener windowListener) {//设置窗口监听
        this.windowListener = windowListener;
    }
    //订阅事件
    @Subscribe
    public void onEvent(WindowEvent event) {//窗口监听:窗口行为 ，窗口数据
        // Events that arrive before a listener is set are dropped.
        if(windowListener != null) {
            // The first argument tells the listener where the action came from: 0 for WindowEvent
            // with its ExtraData, 1 for BroadcastEvent with null data.
            windowListener.onWindowAction(0,event.actionType,event.data);
        }
    }

    @Subscribe
    public void onEvent(BroadcastEvent event) {
        if(windowListener != null) {
            windowListener.onWindowAction(1,event.getActionType(), null);
        }
    }

    /**
     * After this runs, neither onEvent method receives bus events.
     */
    public void destrory() {
        if(eventBus != null) {
            eventBus.unregister(this);
        }
    }

    public void display(ExtraData extra, String hope) {
        showExtra(extra,hope);
    }

    public void display(ExtraData data) {
        showExtra(data,null);
    }

    private void showExtra(ExtraData extra, String hope) {
        extraData = extra;
        // A null extra still overwrites the stored extraData with null before returning.
        if(extraData == null) return;
        if(extraData.showType == 0) {
            return;
        }
        switch(extraData.showType) {
            case 1:   //在ExtraWindow中展示
                Intent intent = new Intent(context, ExtraWindow.class);
                // Starting an activity from the application context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();//相当于一个容器，封装一些数据之类，提供各部位数据的一个平台
                bundle.putSerializable("ExtraData",extraData);//存进了ExtraData的值
                // hope is null when the call comes through display(ExtraData).
                bundle.putString("HopeRouteView",hope);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case 2: //只加载jump_url
                // http and https URLs open in WebviewActivity, and any other scheme than hollogo
                // is ignored; a null jumpUrl throws NullPointerException here.
                if(extraData.jumpUrl.startsWith(HTTP_PREFIX) || extraData.jumpUrl.startsWith("https://")) {
                    Intent webIntent = new Intent(context,WebviewActivity.class);
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    webIntent.putExtra("web_url",extraData.jumpUrl);
                    ShareEntity shareEntity = buildShareEntity();
                    // Share data is attached only when the content carries data; the web page
                    // opens either way.
                    if(shareEntity != null) {
                        Bundle extras = new Bundle();
                        extras.putSerializable("ShareEntity",shareEntity);
                        webIntent.putExtras(extras);
                    }
                    context.startActivity(webIntent);
                }else if(extraData.jumpUrl.startsWith(HOLLOGO_PREFIX)) {
                    String path = extraData.jumpUrl.substring(HOLLOGO_PREFIX.length());
                    ViewRoutable.viewRoutable(context,path,hope);
                }
                break;
            default: //不处理
        }
    }

    /**
     * Returns null unless extraData has content with data, in which case the caller skips the
     * share extras.
     */
    private ShareEntity buildShareEntity() {
        ShareEntity entity = null;
        if(extraData.content != null && extraData.content.data != null) {
            entity = new ShareEntity();
            entity.setContent(extraData.content.data.wechatDesc);
            entity.setImgUrl(extraData.content.data.wechatImg);
            entity.setTitle(extraData.content.data.wechatTitle);
            entity.setPageUrl(extraData.content.data.link);
            entity.setShareId(extraData.content.data.id);
        }
        return entity;
    }


}
