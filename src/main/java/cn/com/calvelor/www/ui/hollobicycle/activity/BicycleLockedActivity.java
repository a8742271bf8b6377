/*
 * Screen shown when a bicycle is reported locked. It reads a BicycleLockInfo from the launching
 * intent and hands it to the presenter. The back key is consumed, so back presses never leave it.
 * A static flag lets only one launch through until the screen is destroyed.
 */
package cn.com.calvelor.www.ui.hollobicycle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.bicycle.presenter.LockContract;
import cn.com.calvelor.www.bicycle.presenter.LockPresenter;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.data.model.BicycleLockInfo;

public class BicycleLockedActivity extends BaseActivity<LockPresenter> implements LockContract.LockContractView {
    /**
     * Shared by all launch calls: each launch clears it and only onDestroy sets it again, so
     * repeated launch calls while the screen exists are ignored.
     */
    private static boolean launchEnabled = true;

    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Re-enables launching once this screen is gone.
        launchEnabled = true;
    }

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bicycle_lock;
    }

    @Override
    protected void initEventAndData() {
        Bundle bundle = getIntent().getExtras();
        BicycleLockInfo bicycleLockInfo = null;
        // The key must match the one used in launch; with no extras, null is passed to the
        // presenter.
        if (bundle != null && bundle.containsKey("bicycle_lock")) {
            bicycleLockInfo = (BicycleLockInfo) bundle.getSerializable("bicycle_lock");
        }
        mPresenter.showLockResult(bicycleLockInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the screen cannot be dismissed with it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void launch(Context context, BicycleLockInfo bicycleLockInfo) {
        if (context != null && bicycleLockInfo != null && launchEnabled) {
            launchEnabled = false;
            Intent intent = new Intent(context, BicycleLockedActivity.class);
            // Required for starting an activity from a non-activity context, such as the
            // application context the contract service passes in.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            bundle.putSerializable("bicycle_lock", bicycleLockInfo);
            intent.putExtras(bundle);

            context.startActivity(intent);
        }
    }


    /**
     * No extras are attached, so initEventAndData hands null to the presenter.
     */
    public static void launch(Context context) {
        if (context != null && launchEnabled) {
            launchEnabled = false;
            Intent intent = new Intent(context, BicycleLockedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
