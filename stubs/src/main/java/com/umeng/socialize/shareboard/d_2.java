// Stand-in for Umeng social 6.x shareboard.ShareBoardConfig under its shrunk name d_2 (e = setShareboardPostion, a = setOnDismissListener).
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

public class d_2 {

    /** SHAREBOARD_POSITION_CENTER. */
    public static final int c = 2;

    private int position;
    private PopupWindow.OnDismissListener dismissListener;

    public d_2 e(int position) {
        this.position = position;
        return this;
    }

    public d_2 a(PopupWindow.OnDismissListener listener) {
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
