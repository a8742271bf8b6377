/*
 * Builds the network, database and preferences helpers lazily from the application, each behind a
 * synchronized null check, so concurrent first calls still create one of each. The provide methods
 * for the five data managers are not synchronized and return a new manager on every call, but all
 * of them are wired from those same cached helpers. Keeping one manager of each kind depends on
 * callers caching the result, as AppComponent does.
 */
package cn.com.calvelor.www.di.module;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.DbOpenHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.manager.ShuttleDataManager;
import cn.com.calvelor.www.data.manager.TaxiDataManager;
import cn.com.calvelor.www.data.remote.RetrofitHelper;

/**
 * The application-wide bindings of the MVP screens. The data managers are built on one network,
 * database and preferences helper, which the module keeps; AppComponent calls each provide method
 * once and keeps the result, so the app has one of each.
 */
public class AppModule {

    /**
     * Passed to RetrofitHelper, PreferencesHelper and DbOpenHelper when each is first built.
     */
    private final BaseApplication application;
    private RetrofitHelper retrofitHelper;
    private DatabaseHelper databaseHelper;
    private PreferencesHelper preferencesHelper;

    public AppModule(BaseApplication application) {
        this.application = application;
    }

    /**
     * Synchronized on the module; the database and preferences getters below use the same lock and
     * the same null check.
     */
    public synchronized RetrofitHelper provideRetrofitHelper() {
        if (retrofitHelper == null) {
            retrofitHelper = new RetrofitHelper(application);
        }
        return retrofitHelper;
    }

    public synchronized DatabaseHelper provideDatabaseHelper() {
        if (databaseHelper == null) {
            // The DbOpenHelper is created only inside this first call, so one open helper backs
            // the one DatabaseHelper.
            databaseHelper = new DatabaseHelper(new DbOpenHelper(application));
        }
        return databaseHelper;
    }

    public synchronized PreferencesHelper providePreferencesHelper() {
        if (preferencesHelper == null) {
            preferencesHelper = new PreferencesHelper(application);
        }
        return preferencesHelper;
    }

    /**
     * Returns a fresh manager each call; only the three helpers passed in are shared between
     * calls.
     */
    public TaxiDataManager provideTaxiDataManager() {
        return new TaxiDataManager(provideRetrofitHelper(), provideDatabaseHelper(), providePreferencesHelper());
    }

    public AccountDataManager provideAccountDataManager() {
        return new AccountDataManager(provideRetrofitHelper(), provideDatabaseHelper(), providePreferencesHelper());
    }

    public BusDataManager provideBusDataManager() {
        return new BusDataManager(provideRetrofitHelper(), provideDatabaseHelper(), providePreferencesHelper());
    }

    public BicycleDataManager provideBicycleDataManager() {
        return new BicycleDataManager(provideRetrofitHelper(), provideDatabaseHelper(), providePreferencesHelper());
    }

    public ShuttleDataManager provideShuttleDataManager() {
        return new ShuttleDataManager(provideRetrofitHelper(), provideDatabaseHelper(), providePreferencesHelper());
    }
}
