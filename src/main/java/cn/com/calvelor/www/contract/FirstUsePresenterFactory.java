/*
 * Dagger factory that gives a new FirstUsePresenter on each get(), using the provided preferences
 * helper and then member injection; the presenter's constructor is package-private, so this
 * factory must stay in its package.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.data.local.PreferencesHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirstUsePresenterFactory implements Factory<FirstUsePresenter> {
    private final MembersInjector<FirstUsePresenter> membersInjector;
    private final Provider<PreferencesHelper> preferencesHelperProvider;

    public FirstUsePresenterFactory(MembersInjector<FirstUsePresenter> membersInjector, Provider<PreferencesHelper> preferencesHelperProvider) {
        // Checked only when Java assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert preferencesHelperProvider != null;
        this.preferencesHelperProvider = preferencesHelperProvider;
    }

    @Override
    public FirstUsePresenter get() {
        FirstUsePresenter instance = new FirstUsePresenter(preferencesHelperProvider.get());
        // Injection follows construction, so injected fields are set only after the constructor
        // returns.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<FirstUsePresenter> create(MembersInjector<FirstUsePresenter> membersInjector, Provider<PreferencesHelper> preferencesHelperProvider) {
        return new FirstUsePresenterFactory(membersInjector, preferencesHelperProvider);
    }

}
