/*
 * Two caching styles sit side by side here: the taxi manager comes through a Dagger DoubleCheck
 * provider, while the account, bus, bicycle and shuttle managers use synchronized null checks on
 * this component. The RetrofitHelper getter only delegates, because AppModule already keeps one
 * helper. FragmentComponent and ViewComponent read their managers from here, so presenters built
 * by them share these instances.
 */
package cn.com.calvelor.www.di.component;

import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.manager.ShuttleDataManager;
import cn.com.calvelor.www.data.manager.TaxiDataManager;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.di.module.AppModule;
import cn.com.calvelor.www.di.module.AppModule_ProvideTaxiDataManagerFactory;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * The application component of the MVP screens, written out by hand (the build runs no annotation
 * processor): one instance of each data manager, built on first use from AppModule.
 */
public class AppComponent {

    private final AppModule module;
    /**
     * DoubleCheck memoizes the factory, so provideTaxiDataManager runs at most once and every get
     * returns that object, even across threads.
     */
    private final Provider<TaxiDataManager> taxiDataManagerProvider;
    /**
     * Null until the matching getter first runs; these four fields are only read and written
     * inside synchronized methods, which lock this component.
     */
    private AccountDataManager accountDataManager;
    private BusDataManager busDataManager;
    private BicycleDataManager bicycleDataManager;
    private ShuttleDataManager shuttleDataManager;

    public AppComponent(AppModule module) {
        this.module = module;
        this.taxiDataManagerProvider = DoubleCheck.provider(AppModule_ProvideTaxiDataManagerFactory.create(module));
    }

    /**
     * Not cached here, since the module's own synchronized getter already returns one shared
     * helper on every call.
     */
    public RetrofitHelper retrofitHelper() {
        return module.provideRetrofitHelper();
    }

    public TaxiDataManager taxiDataManager() {
        return taxiDataManagerProvider.get();
    }

    /**
     * Synchronized so two first calls at once cannot both see null and build two managers; the
     * bus, bicycle and shuttle getters repeat this pattern.
     */
    public synchronized AccountDataManager accountDataManager() {
        if (accountDataManager == null) {
            accountDataManager = module.provideAccountDataManager();
        }
        return accountDataManager;
    }

    public synchronized BusDataManager busDataManager() {
        if (busDataManager == null) {
            busDataManager = module.provideBusDataManager();
        }
        return busDataManager;
    }

    public synchronized BicycleDataManager bicycleDataManager() {
        if (bicycleDataManager == null) {
            bicycleDataManager = module.provideBicycleDataManager();
        }
        return bicycleDataManager;
    }

    public synchronized ShuttleDataManager shuttleDataManager() {
        if (shuttleDataManager == null) {
            shuttleDataManager = module.provideShuttleDataManager();
        }
        return shuttleDataManager;
    }
}
