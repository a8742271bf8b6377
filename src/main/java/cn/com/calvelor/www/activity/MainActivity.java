/*
 * Hosts the home, message and profile tabs in a FragmentTabHost, with badge views registered
 * through BadgeManager on the message and profile tabs. onCreate registers two receivers, one for
 * an account "kicked" broadcast that opens the sign-in screen and one for connectivity changes.
 * onDestroy unregisters both and releases the badge views. Each tab change is passed to
 * ChatHXSDKHelper and posted as a TabChangeEvent. The @Subscribe handlers show an update dialog,
 * or clear the badges on sign-out. Pressing back twice within two seconds finishes the activity.
 */
package cn.com.calvelor.www.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.TabChangeEvent;
import cn.com.calvelor.www.fragment.HomeFragment;
import cn.com.calvelor.www.fragment.MessageFragment;
import cn.com.calvelor.www.fragment.MyProfileFragment;
import cn.com.calvelor.www.im.ChatHXSDKHelper;
import cn.com.calvelor.www.model.CheckUpdate;
import cn.com.calvelor.www.receiver.NetworkReceiver;
import cn.com.calvelor.www.utils.CheckUpdateUtil;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.badge.BadgeManager;
import cn.com.calvelor.www.view.badge.BadgeView;

import com.google.common.eventbus.Subscribe;

public class MainActivity extends NormenexActivity implements TabHost.OnTabChangeListener {

    /**
     * Used by openActivity as a tab index; 1 is the second tab added, "message".
     */
    private static final int ACTION_FLAG = 1;
    /**
     * The window in which a second back press quits; passed to ExitCountdownTimer with a 100 ms
     * tick.
     */
    private static final int EXIT_TIMEOUT_MS = 2000;
    private FragmentTabHost tabHost;
    private KickedReceiver kickedReceiver;
    private NetworkReceiver networkReceiver;
    private CheckUpdateUtil updateUtil;
    public static final String INTENT_ACTION = "intent_action";
    /**
     * Counts back presses in the current window; the timer's onFinish and onStop reset it to 0.
     */
    private int backPressCount = 0;
    /**
     * Non-null while an exit window is running; null lets the next first press start a new timer.
     */
    private ExitCountdownTimer exitTimer;
    @InjectView(android.R.id.tabhost)
    ViewGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishWhenTokenInvalidate = false;
        setContentView(R.layout.activity_home_tab);
        Views.inject(this);
        // The same view as tabGroup, cast to FragmentTabHost. setup must run before any addTab,
        // and real_tab_content is the container that receives the tab fragments.
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.setOnTabChangedListener(this);
        // Tabs are added in the order home (0), message (1), my (2); ACTION_FLAG depends on this
        // order. Only the last two get a badge type.
        View tabItemView = createTabView(getString(R.string.tab_main), R.drawable.tab_home_drawable, false, null);
        TabHost.TabSpec thSpec = tabHost.newTabSpec("home").setIndicator(tabItemView);
        tabHost.addTab(thSpec, HomeFragment.class, null);
        tabItemView = createTabView(getString(R.string.tab_message), R.drawable.tab_message_drawable, true, BadgeManager.BadgeViewType.TYPE_TAB_MESSAGE);
        thSpec = tabHost.newTabSpec("message").setIndicator(tabItemView);
        tabHost.addTab(thSpec, MessageFragment.class, null);
        tabItemView = createTabView(getString(R.string.tab_me), R.drawable.tab_my_drawable, true, BadgeManager.BadgeViewType.TYPE_TAB_PROFILE);
        thSpec = tabHost.newTabSpec("my").setIndicator(tabItemView);
        tabHost.addTab(thSpec, MyProfileFragment.class, null);
        // Removes the divider drawn between tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);

        // Each broadcast with this action reaches KickedReceiver, which opens the sign-in screen.
        final IntentFilter filter = new IntentFilter("cn.com.calvelor.www.account.kicked");
        if (kickedReceiver == null){
            kickedReceiver = new KickedReceiver();
            // Only the app's own broadcasts may reach it (Android 13 and later; earlier ones have no such flag).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(kickedReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(kickedReceiver, filter);
            }
        }

        updateUtil = new CheckUpdateUtil(this ,this, getAccountManager());
        if (networkReceiver == null){
            networkReceiver = new NetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels a pending exit window, so the first back press after coming
        // back starts a new two-press cycle.
        if (exitTimer != null){
            exitTimer.cancel();
        }
        backPressCount = 0;
        exitTimer = null ;
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered and nulled before super.onDestroy; the badge views are
        // released through the shared BadgeManager instance.
        if  ( kickedReceiver!= null ){
            unregisterReceiver(kickedReceiver);
            kickedReceiver = null;
        }
        if  ( networkReceiver!= null ){
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        BadgeManager manager = BadgeManager.getInstance(this);
        manager.unRegisterAllBadgeViews();
        super.onDestroy();
    }
    private View createTabView(final String cnName, final int imgResource, boolean isShowBadge, BadgeManager.BadgeViewType type) {
        // Inflated with no parent; the icon is placed above the label text.
        View view = getLayoutInflater().inflate(R.layout.tab_item, null);
        TextView tabText = (TextView) view.findViewById(R.id.tabText);
        tabText.setCompoundDrawablesWithIntrinsicBounds(0, imgResource, 0, 0);
        tabText.setText(cnName);
        // A badge is registered only when isShowBadge is true and type is non-null, so the home
        // tab never gets one.
        if (isShowBadge && type != null) {
            BadgeView badgeView = (BadgeView) view.findViewById(R.id.home_page_badgeview);
            BadgeManager badgeManager = BadgeManager.getInstance(this);
            badgeManager.registerBadgeView(type, badgeView);
        }
        return view;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The string tab id ("home", "message" or "my") goes to ChatHXSDKHelper, while the posted
        // event carries the numeric index.
        ChatHXSDKHelper.setTabId(tabId);
        getEventBus().post(new TabChangeEvent(tabHost.getCurrentTab()));
    }

    @Subscribe
    public void onEvent(CheckUpdate update) {
        updateUtil.warningDialog(update);

    }

    @Subscribe
    public void onEvent(AccountEvent event) {
        // Only signOut acts: it clears every badge held by BadgeManager; other statuses are
        // ignored.
        switch (event.getAccountStatus()) {
            case signOut:
                BadgeManager badgeManager = BadgeManager.getInstance(this);
                badgeManager.clearAllBadeView();
                break;
            default:
                break;
        }
    }

    private class KickedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each kicked broadcast starts UserSignActivity on its sign-in page; this activity is
            // not finished.
            Intent in = new Intent(MainActivity.this, UserSignActivity.class);
            in.putExtra("user_sign_fragment", UserSignActivity.USER_SIGN_IN);
            startActivity(in);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // On the first press (count 0) the toast shows, the 2000 ms timer starts and the
                // count becomes 1. A second press before onFinish makes the count 2 and finishes
                // the activity. If the timer ends first, the count returns to 0 and the next press
                // counts as a first press again.
                if(backPressCount == 0){
                    NormenexViewUtils.showToast(this, getString(R.string.back_key_to_quit_tips));
                    if(exitTimer == null )   {
                        exitTimer = new ExitCountdownTimer(EXIT_TIMEOUT_MS, 100);
                        exitTimer.start();
                    }
                }
                backPressCount++;
                if(backPressCount > 1)  {
                    finish();
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, so openActivity writes "from" onto it.
        setIntent(intent);
        // An intent without INTENT_ACTION yields -1 and switches to the message tab; any value of
        // 0 or more leaves the tab unchanged.
        int whichAction = intent.getIntExtra(INTENT_ACTION, -1);
        if (whichAction < 0) {
            openActivity();
        }
    }

    public void openActivity() {
        getIntent().putExtra("from", 1);
        tabHost.setCurrentTab(ACTION_FLAG);
    }

    public int getCurrentTabIndex() {
        return tabHost.getCurrentTab();
    }

    /**
     * Ticks are ignored; only onFinish matters, and it closes the exit window by clearing both the
     * count and the timer reference.
     */
    class ExitCountdownTimer extends CountDownTimer {
        public ExitCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            backPressCount = 0;
            exitTimer = null;
        }
    }
}
