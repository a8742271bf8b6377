/*
 * Shows the outcome of locking a bicycle: a lock result passed in goes straight into a dialog;
 * otherwise the server is asked for an unpaid contract and the dialog is built from it, or the
 * screen closes. Attaching also stops the lock device scan service. The hosting context must be an
 * Activity, since the failure paths finish it.
 */
package cn.com.calvelor.www.bicycle.presenter;

import android.app.Activity;
import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.model.BicycleLockInfo;
import cn.com.calvelor.www.http.response.BicycleQueryUnpayContractResponse;
import cn.com.calvelor.www.ui.hollobicycle.blelock.services.LockDeviceScanService;
import cn.com.calvelor.www.ui.hollobicycle.dialog.BicycleLockDialog;

import javax.inject.Inject;

import rx.functions.Action1;

public class LockPresenter extends RxPresenter implements LockContract.LockPresenterContract{


    private BicycleDataManager bicycleDataManager;

    @Override
    public void attachView(BaseContractView view, Context context) {
        bindView((LockContract.LockContractView)view, context);
    }

    @Inject
    public LockPresenter(BicycleDataManager bicycleDataManager){
        this.bicycleDataManager = bicycleDataManager;
    }

    /**
     * Attaches first, then closes the scan service with the given context.
     */
    public void bindView(LockContract.LockContractView view, Context context){
        super.attachView(view, context);
        LockDeviceScanService.closeService(context);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void showLockResult(BicycleLockInfo info) {
        // A non-null result skips the server request.
        if (info != null){
            BicycleLockDialog.showLock(mContext, info);
        }else {
            //从协议接口查询;
            bicycleDataManager.showProcessDialog(mContext);
            bicycleDataManager.queryUnpayContract()
                    .subscribe(new Action1<BicycleQueryUnpayContractResponse>() {
                        @Override
                        public void call(BicycleQueryUnpayContractResponse response) {
                            // Only a response flagged as locked (1) opens the dialog, carrying
                            // just balance and charge; a null or other response closes the screen.
                            if (response != null && response.getBicycleLocked() == 1){
                                BicycleLockInfo info = new BicycleLockInfo();
                                info.setBalance(response.getBalance());
                                info.setCharge(response.getCharge());
                                BicycleLockDialog.showLock(mContext, info);
                            }else {
                                ((Activity)mContext).finish();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the progress dialog is dismissed, the error is handled,
                            // and the screen closes if a context is still attached.
                            bicycleDataManager.dismissProcessDialog();
                            handleNetworkThrowable(throwable);
                            if (mContext != null){
                                ((Activity)mContext).finish();
                            }
                        }
                    });
        }
    }
}
