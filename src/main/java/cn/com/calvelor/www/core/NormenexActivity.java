/*
 * Base activity that hands subclasses the application's managers, token and event bus, logs
 * analytics on resume, pause and tracked navigation, and reacts to bus events by showing or
 * dismissing a progress dialog or by finishing. It registers on the bus in onCreate and
 * unregisters in onDestroy, so it receives events for its whole lifetime, while the resumed flag
 * limits the dialog to the activity in the foreground. System back presses are gated by
 * isBackable, but back(View) and the toolbar home action always finish.
 */
package cn.com.calvelor.www.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import cn.com.calvelor.www.event.FinishAllActivityEvent;
import cn.com.calvelor.www.im.applib.controller.HXSDKHelper;
import cn.com.calvelor.www.im.manager.IMManager;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.manager.FileManager;
import cn.com.calvelor.www.manager.JsonManager;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.manager.Token;
import cn.com.calvelor.www.manager.TravelManager;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.umeng.analytics.MobclickAgent;

import halo.views.halo.HaloProgressDialog;

import yolu.tools.utils.DeviceUtils;

public abstract class NormenexActivity extends AppCompatActivity {

    public HaloProgressDialog dialog;
    public boolean finishWhenTokenInvalidate = true;
    /**
     * True only between onResume and onPause; the event handler reads it to decide whether to show
     * the dialog.
     */
    private boolean resumed = false;
    /*是否允许返回*/
    public boolean isBackable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be balanced by the unregister in onDestroy, or the bus keeps delivering to and
        // holding a finished activity.
        getEventBus().register(this);
        dialog = new HaloProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The IM helper may not exist yet, so its notifier is reset only when an instance is
        // present.
        if (HXSDKHelper.getInstance() != null) {
            HXSDKHelper.getInstance().getNotifier().reset();
        }

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels but keeps the dialog, so a later show reuses the same instance.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(this);
    }

    public void back(View view) {
        finish();
    }

    public NormenexApplication getApp() {
        // The cast requires the app's Application class to be NormenexApplication; every manager
        // getter here goes through it.
        return (NormenexApplication) getApplication();
    }

    public AccountManager getAccountManager() {
        return getApp().getAccountManager();
    }

    public LineManager getLineManger() {
        return getApp().getLineManager();
    }

    public Token getToken() {
        return getApp().getToken();
    }

    public EventBus getEventBus() {
        return getApp().getEventBus();
    }

    public FileManager getFileManager() {
        return getApp().getFileManager();
    }

    public JsonManager getJsonManager() {
        return getApp().getJsonManager();
    }

    public TravelManager getTravelManager() {
        return getApp().getTravelManager();
    }

    public IMManager getImManager() {
        return getApp().getImManager();
    }

    @Subscribe
    public void onEventMainThread(FinishAllActivityEvent event) {
        // Action 1 shows the dialog, 3 dismisses and drops it, and every other value, 2 included,
        // finishes the activity when finishWhenTokenInvalidate is set.
        switch (event.getEventAction()) {
            case 1:
                // show the loading dialog while this activity is in the foreground
                if (resumed) {
                    // Action 3 sets the dialog to null, so it is rebuilt here with progress style
                    // 0 before showing.
                    if (dialog == null) {
                        dialog = new HaloProgressDialog(this);
                        dialog.setProgressStyle(0);
                    }
                    dialog.show();
                }
                break;
            case 3:
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                break;
            default:
                if (finishWhenTokenInvalidate)
                    finish();
                break;
        }
    }

    public ContractManager getContractManager() {
        return getApp().getContractManager();
    }

    /**
     * Sends the named analytics event, then starts the activity for a result as usual.
     */
    public void startActivityForResult(Intent intent, int requestCode, String event) {
        MobclickAgent.onEvent(this, event);
        super.startActivityForResult(intent, requestCode);
    }

    public void startActivity(Intent intent, String event) {
        MobclickAgent.onEvent(this, event);
        super.startActivity(intent);
    }

    /**
     * Finishes only when the device reports no network, after a toast to the user; otherwise it
     * does nothing.
     */
    public void finishWithoutNetwork() {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            NormenexViewUtils.showToast(this, "当前网络不可用");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes directly and ignores isBackable.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 设置该Activity是否允许返回
     */
    public void setBackable(boolean backable) {
        isBackable = backable;
    }

    @Override
    public void onBackPressed() {
        // When isBackable is false the back press is swallowed and the activity stays open.
        if (isBackable) super.onBackPressed();
    }
}
