package cn.com.calvelor.www.data.manager;

import android.content.Context;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.remote.RetrofitHelper;

/**
 * What the data managers of the newer screens share: the request, database and preference
 * helpers, the progress dialog and the signed-in account.
 */
public abstract class BaseDataManager {

    protected final RetrofitHelper mRetrofitHelper;
    protected final DatabaseHelper mDatabaseHelper;
    protected final PreferencesHelper mPreferencesHelper;

    protected BaseDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper,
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

    /**
     * The signed-in account, or null.
     */
    public AccountBean getAccount() {
        return AccountStore.get(mRetrofitHelper.getContext(), mDatabaseHelper);
    }

    /**
     * The signed-in user's id, or null.
     */
    protected String currentUid() {
        AccountBean account = getAccount();
        return account == null || account.getUser() == null ? null : account.getUser().getUid();
    }
}
