package cn.com.calvelor.www.ui.stencil;

import com.google.common.eventbus.Subscribe;

/**
 * <p>
 * 控件全局通知类
 * </p>
 */

public interface StencilEventSubscriber {
    /**
     * 通知事件
     */
    @Subscribe
    void onStencilEvent(StencilEvent event);
}
