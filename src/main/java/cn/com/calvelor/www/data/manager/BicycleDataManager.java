package cn.com.calvelor.www.data.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.data.model.BicycleLockHistoryInfo;
import cn.com.calvelor.www.data.model.BicycleLockInfo;
import cn.com.calvelor.www.data.remote.ApiRequest;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.request.BicycleLockRequest;
import cn.com.calvelor.www.http.request.BicycleUnlockRequest;
import cn.com.calvelor.www.http.request.BicycleUnlockResultRequest;
import cn.com.calvelor.www.http.request.ReportRepairRequest;
import cn.com.calvelor.www.http.response.BicycleGetBicycleMapResponse;
import cn.com.calvelor.www.http.response.BicycleQueryUnpayContractResponse;
import cn.com.calvelor.www.http.response.BicycleUnlockResultResponse;
import cn.com.calvelor.www.http.response.MsgResponse;
import cn.com.calvelor.www.ui.hollobicycle.blelock.LockInfoResponse;
import cn.com.calvelor.www.util.RxUtil;

import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * Bicycle rental: bicycles near a place, unlock and lock, the running contract, fault reports,
 * and what the device keeps (the running bicycle, lock reports not yet sent).
 */
@Singleton
public class BicycleDataManager {

    private RetrofitHelper mRetrofitHelper;
    private DatabaseHelper mDatabaseHelper;
    private PreferencesHelper mPreferencesHelper;

    @Inject
    public BicycleDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper,
                              PreferencesHelper preferencesHelper) {
        this.mRetrofitHelper = retrofitHelper;
        this.mDatabaseHelper = databaseHelper;
        this.mPreferencesHelper = preferencesHelper;
    }

    public void showProcessDialog(Context context) {
        mRetrofitHelper.showProcessDialog(context);
    }

    public void dismissProcessDialog() {
        mRetrofitHelper.dismissProcessDialog();
    }

    public AccountBean getAccount() {
        return AccountStore.get(mRetrofitHelper.getContext(), mDatabaseHelper);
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

    private String currentUid() {
        AccountBean account = getAccount();
        return account == null || account.getUser() == null ? "" : account.getUser().getUid();
    }

    // ------------------------------------------------------------------------------------------
    // server

    public Observable<BicycleGetBicycleMapResponse> bicycleGetBicycleMap(double lat, double lng) {
        return mRetrofitHelper.fetch(ApiRequest.get("/bicycle/map").param("lat", lat).param("lng", lng),
                BicycleGetBicycleMapResponse.class);
    }

    public Observable<LockInfoResponse> bicycleUnlock(BicycleUnlockRequest request) {
        return mRetrofitHelper.fetch(ApiRequest.post("/bicycle/unlock").fields(request), LockInfoResponse.class);
    }

    public Observable<BicycleUnlockResultResponse> unlockResult(BicycleUnlockResultRequest request) {
        return mRetrofitHelper.fetch(ApiRequest.post("/bicycle/unlock/result").fields(request),
                BicycleUnlockResultResponse.class);
    }

    /**
     * Reports the lock; answers the charge and the balance left.
     */
    public Observable<BicycleLockInfo> bicycleLock(BicycleLockRequest request) {
        return mRetrofitHelper.fetch(ApiRequest.post("/bicycle/lock").fields(request), new Func1<JSONObject, BicycleLockInfo>() {
            @Override
            public BicycleLockInfo call(JSONObject json) {
                return mRetrofitHelper.readObject(json, "lock_info", BicycleLockInfo.class);
            }
        });
    }

    /**
     * Asks again for the outcome of the last lock.
     */
    public Observable<DataResponse> requestLockResult() {
        return mRetrofitHelper.fetch(ApiRequest.post("/bicycle/lock/result"), DataResponse.class);
    }

    /**
     * The bicycle of the running contract; null when there is none.
     */
    public Observable<BicycleInfoBean> getCurrentContractFromServer() {
        return mRetrofitHelper.fetch(ApiRequest.get("/bicycle/contracts/current"), new Func1<JSONObject, BicycleInfoBean>() {
            @Override
            public BicycleInfoBean call(JSONObject json) {
                JSONObject bicycle = json.optJSONObject("bicycle_info");
                JSONObject source = bicycle == null ? json : bicycle;
                if (!source.has("contract_id") && !source.has("id")) {
                    return null;
                }
                BicycleInfoBean info = mRetrofitHelper.readObject(source, null, BicycleInfoBean.class);
                saveBicycleInfo(info);
                return info;
            }
        });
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

    /**
     * Sends a fault report; answers the server's code (0 taken).
     */
    public Observable<Integer> reportRepair(ReportRepairRequest request) {
        return mRetrofitHelper.fetch(ApiRequest.post("/bicycle/repair").fields(request), new Func1<JSONObject, Integer>() {
            @Override
            public Integer call(JSONObject json) {
                return json.optInt("code", 0);
            }
        });
    }

    /**
     * The bicycle id behind the code printed on a bicycle.
     */
    public Observable<String> getBicycleId(final String code) {
        return mRetrofitHelper.fetch(ApiRequest.get("/bicycle/id").param("code", code), new Func1<JSONObject, String>() {
            @Override
            public String call(JSONObject json) {
                String id = json.optString("bicycle_id", null);
                return TextUtils.isEmpty(id) ? code : id;
            }
        });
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
