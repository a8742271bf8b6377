/*
 * Bus event that DisplayExtraWindow forwards to its listener with type 0 and its data.
 */
package cn.com.calvelor.www.features.events;

import cn.com.calvelor.www.features.extra.ExtraData;

public class WindowEvent {//窗口事件
    public String actionType;//行为类型
    public ExtraData data;//数据
}
