/*
 * Dagger factory for BillHistoryPresenter. Each get() constructs a new presenter with the profile
 * manager from its provider and applies member injection before handing it out; create() only
 * wraps the constructor.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillHistoryPresenterFactory implements Factory<BillHistoryPresenter> {
    private final MembersInjector<BillHistoryPresenter> membersInjector;
    private final Provider<ProfileDataManager> profileDataManagerProvider;

    public BillHistoryPresenterFactory(
            MembersInjector<BillHistoryPresenter> membersInjector,
            Provider<ProfileDataManager> profileDataManagerProvider) {
        // The asserts check for null only when assertions are enabled; with them off, a null
        // provider is stored, and get() throws a NullPointerException.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert profileDataManagerProvider != null;
        this.profileDataManagerProvider = profileDataManagerProvider;
    }

    @Override
    public BillHistoryPresenter get() {
        BillHistoryPresenter instance =
                new BillHistoryPresenter(profileDataManagerProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<BillHistoryPresenter> create(
            MembersInjector<BillHistoryPresenter> membersInjector,
            Provider<ProfileDataManager> profileDataManagerProvider) {
        return new BillHistoryPresenterFactory(membersInjector, profileDataManagerProvider);
    }
}
