// Stand-in for Umeng social 6.x ShareAction (as the app's MyShareAction): shows the share board; with no platform client installed, a picked platform reports onStart then onError.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class MyShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public MyShareAction(Activity activity) {
        this.activity = activity;
    }

    public MyShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public MyShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public MyShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public void open() {
        open(null);
    }

    public void open(final ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = displayList[i].name();
        AlertDialog board = new AlertDialog.Builder(activity)
                .setTitle(web != null ? web.getTitle() : null)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Umeng's ShareAction passes the web media to the chosen platform's
                        // client. This stub reads nothing from web except its title for the board,
                        // and it never calls onResult or onCancel.
                        SHARE_MEDIA platform = displayList[which];
                        if (callback == null) return;
                        callback.onStart(platform);
                        callback.onError(platform, new Throwable(platform + " client is not installed"));
                    }
                })
                .create();
        if (config != null && config.getOnDismissListener() != null) {
            board.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    config.getOnDismissListener().onDismiss();
                }
            });
        }
        board.show();
        if (board.getWindow() != null) {
            board.getWindow().setGravity(config != null && config.getPosition() == ShareBoardConfig.SHAREBOARD_POSITION_CENTER ? Gravity.CENTER : Gravity.BOTTOM);
        }
    }
}
