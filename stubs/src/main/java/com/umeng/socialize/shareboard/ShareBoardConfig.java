// Stand-in for Umeng social 6.x shareboard.ShareBoardConfig: the share board's position and dismiss listener (setShareboardPostion is the library's own spelling).
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_CENTER = 2;

    private int position;
    private PopupWindow.OnDismissListener dismissListener;

    public ShareBoardConfig setShareboardPostion(int position) {
        this.position = position;
        return this;
    }

    public ShareBoardConfig setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public PopupWindow.OnDismissListener getOnDismissListener() {
        return dismissListener;
    }
}
