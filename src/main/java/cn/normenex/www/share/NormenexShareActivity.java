package cn.normenex.www.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Share board. Shows the ShareEntity passed under "ShareEntity" (title, text, link) with one button
 * per channel. No share service is connected to this build, so a chosen channel reports the share
 * as not done, the way the share SDK reports a channel it cannot reach: a toast and the
 * "action.share.fial" broadcast, and no ShareEvent. Leaving without a choice broadcasts
 * "action.share.quit". A SHARE_ACTION_FINISH broadcast closes the board.
 */
public class NormenexShareActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String SHARE_ACTION_FINISH = "cn.normenex.www.share.SHARE_ACTION_FINISH";

    private static final String TAG = "NormenexShare";
    private static final String ACTION_SHARE_FAIL = "action.share.fial";
    private static final String ACTION_SHARE_QUIT = "action.share.quit";

    private static final ShareEvent.ShareType[] WECHAT_CHANNELS = {
            ShareEvent.ShareType.WEIXIN, ShareEvent.ShareType.WEIXIN_CIRCLE};
    private static final ShareEvent.ShareType[] ALL_CHANNELS = {
            ShareEvent.ShareType.WEIXIN, ShareEvent.ShareType.WEIXIN_CIRCLE,
            ShareEvent.ShareType.SINA, ShareEvent.ShareType.QQ, ShareEvent.ShareType.QZONE};

    private ShareEntity shareEntity;
    private boolean reported;

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reported = true;
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareEntity = (ShareEntity) getIntent().getSerializableExtra("ShareEntity");
        if (shareEntity == null) {
            // Nothing to share.
            reported = true;
            finish();
            return;
        }
        setTitle("分享");
        setContentView(buildContent());
        // Only the app's own broadcasts may reach it (Android 13 and later; earlier ones have no such flag).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, new IntentFilter(SHARE_ACTION_FINISH), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, new IntentFilter(SHARE_ACTION_FINISH));
        }
    }

    private View buildContent() {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(shareEntity.getTitle());
        root.addView(title);

        TextView content = new TextView(this);
        content.setPadding(0, dp(8), 0, 0);
        content.setText(shareEntity.getContent());
        root.addView(content);

        if (!TextUtils.isEmpty(shareEntity.getPageUrl())) {
            TextView link = new TextView(this);
            link.setPadding(0, dp(8), 0, dp(8));
            link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            link.setText(shareEntity.getPageUrl());
            root.addView(link);
        }

        for (ShareEvent.ShareType type : shareEntity.getSharType() == 1 ? WECHAT_CHANNELS : ALL_CHANNELS) {
            Button button = new Button(this);
            button.setText(channelName(type));
            button.setTag(type);
            button.setOnClickListener(this);
            root.addView(button);
        }

        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
        root.addView(cancel);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        return scrollView;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ShareEvent.ShareType) {
            share((ShareEvent.ShareType) v.getTag());
        }
    }

    /**
     * The channel's service is not part of this build, so the share cannot go out: it is
     * reported as not shared and the board closes.
     */
    private void share(ShareEvent.ShareType type) {
        Log.i(TAG, "share to " + type + " not done, no service: " + buildLink(type));
        Toast.makeText(this, "分享失败：无法连接" + channelName(type), Toast.LENGTH_SHORT).show();
        reported = true;
        sendShareBroadcast(ACTION_SHARE_FAIL);
        finish();
    }

    /**
     * With isNeedChannel the page URL ends in "channel=", and the channel name completes it.
     */
    private String buildLink(ShareEvent.ShareType type) {
        String link = shareEntity.getPageUrl();
        if (link != null && shareEntity.isNeedChannel()) {
            link = link + type.name().toLowerCase();
        }
        return link;
    }

    private void quit() {
        if (!reported) {
            reported = true;
            sendShareBroadcast(ACTION_SHARE_QUIT);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        quit();
    }

    private void sendShareBroadcast(String action) {
        Intent intent = new Intent(action);
        // The app's receiver is declared in its manifest, so the broadcast is addressed to it.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        if (shareEntity != null) {
            unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    private static String channelName(ShareEvent.ShareType type) {
        switch (type) {
            case WEIXIN:
                return "微信好友";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case SINA:
                return "新浪微博";
            case QQ:
                return "QQ好友";
            default:
                return "QQ空间";
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
