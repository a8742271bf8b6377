/*
 * Builds ReportRepairPresenter instances for dependency injection. Each get call passes the
 * provider's BicycleDataManager to the constructor, then lets the members injector fill injected
 * fields; create is a static shortcut for the constructor.
 */
package cn.com.calvelor.www.bicycle.presenter;

import cn.com.calvelor.www.data.manager.BicycleDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportRepairPresenterFactory implements Factory<ReportRepairPresenter> {
    private final MembersInjector<ReportRepairPresenter> membersInjector;

    private final Provider<BicycleDataManager> dataManagerProvider;

    public ReportRepairPresenterFactory(MembersInjector<ReportRepairPresenter> membersInjector, Provider<BicycleDataManager> dataManagerProvider) {
        // The asserts reject null arguments only when the JVM runs with assertions enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public ReportRepairPresenter get() {
        return createPresenter();
    }

    public ReportRepairPresenter createPresenter() {
        ReportRepairPresenter instance = new ReportRepairPresenter(dataManagerProvider.get());
        // Members injection runs after construction, so injected fields are still unset inside the
        // constructor.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<ReportRepairPresenter> create(MembersInjector<ReportRepairPresenter> membersInjector, Provider<BicycleDataManager> dataManagerProvider) {
        return new ReportRepairPresenterFactory(membersInjector, dataManagerProvider);
    }
}
