/*
 * Receives window actions from DisplayExtraWindow, where type is 0 for a WindowEvent and 1 for a
 * BroadcastEvent, which comes with null extra.
 */
package cn.com.calvelor.www.features.extra;

import java.io.Serializable;

public interface OnWindowListener extends Serializable {
    String ACTION_TYPE_CLOSE = "close"; //关闭
    String ACTION_TYPE_JUMP = "jump"; //跳转
    String ACTION_TYPE_SHARE = "share"; //分享
    //type,option,extra
    void onWindowAction(int type,String option, ExtraData extra);
}
