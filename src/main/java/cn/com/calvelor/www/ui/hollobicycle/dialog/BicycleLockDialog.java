/*
 * Confirms the end of a bicycle ride in a dialog that cannot be cancelled. showLock builds it with
 * the ride's lock info. The confirm button deducts the charge from the reported balance, saves and
 * broadcasts the account, and opens recharge when the result is negative. It then requests the
 * lock result, finishes the host activity, posts a reload event after half a second and stops
 * location uploads. The context must be an Activity, since it is cast to one to finish it.
 */
package cn.com.calvelor.www.ui.hollobicycle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.BicycleLockInfo;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.ui.event.AccountEvent;
import cn.com.calvelor.www.ui.event.ReloadEvent;
import cn.com.calvelor.www.ui.hollobicycle.service.UploadLocationSetvice;
import cn.com.calvelor.www.ui.profile.activity.NormenexRechargeActivity;
import cn.com.calvelor.www.util.EventBusUtil;

import rx.functions.Action1;

public class BicycleLockDialog extends Dialog {
    private Context context;
    private View contentView;
    private BicycleLockInfo lockInfo;

    private Unbinder unbinder;

    public BicycleLockDialog(Context context) {
        super(context, R.style.CustomDialog2);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(context, R.layout.dialog_bicycle_lock, null);

        // Neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        unbinder = ButterKnife.bind(this, contentView);
        this.setContentView(contentView);
    }

    @OnClick(R.id.bicycle_lock_confirm_btn)
    void onConfirmClick(View view) {
        BicycleDataManager manager = BaseApplication.getAppComponent().bicycleDataManager();

        // Without a data manager or an account, nothing is charged and the host activity is closed
        // at once.
        if(manager == null || manager.getAccount() == null) {
            dismiss();
            ((Activity)context).finish();
            return;
        }

        AccountBean account = manager.getAccount();
        if(account != null) {
            // The new balance comes from the lock info, not the stored account. A balance of 10
            // with a charge of 3 gives 7, while a balance of 2 with a charge of 5 gives -3 and
            // opens the recharge screen.
            account.setBalance(lockInfo.getBalance() - lockInfo.getCharge());
            manager.updateAccount();
            EventBusUtil.post(new AccountEvent(account));

            if(account.getBalance() < 0) {
                NormenexRechargeActivity.start(context);
            }
        }
        dismiss();

        // Only errors are acted on, by printing their stack trace.
        subscribeLockResult();

        ((Activity)context).finish();

        // The Handler uses the looper of the thread running the click, and the reload event goes
        // out 500 ms after the activity is asked to finish.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                EventBusUtil.post(new ReloadEvent());
            }
        }, 500);

        UploadLocationSetvice.stopUpload(context);
    }

    private void subscribeLockResult() {
        BaseApplication.getAppComponent().bicycleDataManager().requestLockResult()
            .subscribe(new Action1() {
                @Override
                public void call(Object dataResponse) {
                    handleResult((DataResponse) dataResponse);
                }

                public void handleResult(DataResponse dataResponse) {
                }
            }, new Action1() {
                @Override
                public void call(Object throwable) {
                    handleError((Throwable) throwable);
                }

                public void handleError(Throwable throwable) {
                    if(throwable != null) {
                        throwable.printStackTrace();
                    }
                }
            });
    }

    /**
     * Must be called before the confirm button is pressed, since onConfirmClick reads the balance
     * and charge from it.
     */
    public void setLockInfo(BicycleLockInfo lockInfo) {
        this.lockInfo = lockInfo;
    }

    /**
     * Does nothing when either argument is null.
     */
    public static void showLock(Context context, BicycleLockInfo lockInfo) {
        if(context == null || lockInfo == null) {
            return;
        }
        BicycleLockDialog dialog = new BicycleLockDialog(context);
        dialog.setLockInfo(lockInfo);
        dialog.show();
    }
}
