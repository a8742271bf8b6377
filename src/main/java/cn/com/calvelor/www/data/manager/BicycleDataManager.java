package cn.com.calvelor.www.data.manager;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.data.model.BicycleLockHistoryInfo;
import cn.com.calvelor.www.data.remote.ApiRequest;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.response.BicycleQueryUnpayContractResponse;
import cn.com.calvelor.www.http.response.MsgResponse;
import cn.com.calvelor.www.util.RxUtil;

import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * Bicycle rental: the lock reports of the running contract, its unpaid charge and the lock's
 * outcome, and what the device keeps (the running bicycle, lock reports not yet sent).
 */
@Singleton
public class BicycleDataManager extends BaseDataManager {

    @Inject
    public BicycleDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper,
                              PreferencesHelper preferencesHelper) {
        super(retrofitHelper, databaseHelper, preferencesHelper);
    }

    /**
     * Stores the account as it now is (after its balance was changed by a lock).
     */
    public void updateAccount() {
        AccountBean account = getAccount();
        if (account != null) {
            AccountStore.set(account, mDatabaseHelper);
        }
    }

    /**
     * "" when no one is signed in: the bicycle kept on the device is stored under it.
     */
    @Override
    protected String currentUid() {
        String uid = super.currentUid();
        return uid == null ? "" : uid;
    }

    // ------------------------------------------------------------------------------------------
    // server

    /**
     * Asks again for the outcome of the last lock.
     */
    public Observable<DataResponse> requestLockResult() {
        return mRetrofitHelper.fetch(ApiRequest.post("/bicycle/lock/result"), DataResponse.class);
    }

    public Observable<BicycleQueryUnpayContractResponse> queryUnpayContract() {
        return mRetrofitHelper.fetch(ApiRequest.get("/bicycle/contracts/unpaid"), BicycleQueryUnpayContractResponse.class);
    }

    /**
     * Sends the lock reports made while offline.
     */
    public Observable<MsgResponse> uploadBicycleLockHistory(List<BicycleLockHistoryInfo> list) {
        return mRetrofitHelper.fetch(ApiRequest.post("/bicycle/lock/history").param("list", list), MsgResponse.class);
    }

    // ------------------------------------------------------------------------------------------
    // device

    public void saveBicycleInfo(BicycleInfoBean info) {
        if (info != null) {
            mDatabaseHelper.setBicycleInfo(currentUid(), info);
        }
    }

    /**
     * The running bicycle kept for the signed-in user; null when none is kept.
     */
    public Observable<BicycleInfoBean> getBicycleInfoFromDB() {
        return Observable.fromCallable(new Callable<BicycleInfoBean>() {
            @Override
            public BicycleInfoBean call() {
                return mDatabaseHelper.getBicycleInfo(currentUid());
            }
        }).compose(RxUtil.<BicycleInfoBean>rxSchedulerHelper())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        dismissProcessDialog();
                    }
                });
    }

    public void setBicycleLockHistory(BicycleLockHistoryInfo history) {
        if (history != null) {
            mDatabaseHelper.addBicycleLockHistory(history);
        }
    }

    public Observable<List<BicycleLockHistoryInfo>> getBicycleLockHistoryInfo() {
        return Observable.fromCallable(new Callable<List<BicycleLockHistoryInfo>>() {
            @Override
            public List<BicycleLockHistoryInfo> call() {
                return mDatabaseHelper.getBicycleLockHistory();
            }
        }).compose(RxUtil.<List<BicycleLockHistoryInfo>>rxSchedulerHelper());
    }

    public void deleteBicycleLockHistoryInfo() {
        mDatabaseHelper.deleteBicycleLockHistory();
    }
}
