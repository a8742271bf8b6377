/*
 * Supplies LinePresenter instances for dependency injection. get() builds a new presenter from the
 * RetrofitHelper provider's current value, then lets the members injector fill in injected members
 * before returning it. create() wraps both collaborators in a new factory.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.data.remote.RetrofitHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Description: <LinePresenterFactory><br>
 */
public final class LinePresenterFactory implements Factory {
    private final MembersInjector<LinePresenter> membersInjector;

    private final Provider<RetrofitHelper> retrofitHelperProvider;

    public LinePresenterFactory (
            MembersInjector<LinePresenter> membersInjector, Provider<RetrofitHelper> retrofitHelperProvider) {
        // Checked only when assertions are enabled; otherwise a null argument surfaces at the
        // first get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert retrofitHelperProvider != null;
        this.retrofitHelperProvider = retrofitHelperProvider;
    }

    @Override
    public LinePresenter get() {
        LinePresenter instance = new LinePresenter(retrofitHelperProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<LinePresenter> create(
            MembersInjector<LinePresenter> membersInjector, Provider<RetrofitHelper> retrofitHelperProvider) {
        return new LinePresenterFactory(membersInjector, retrofitHelperProvider);
    }

}
