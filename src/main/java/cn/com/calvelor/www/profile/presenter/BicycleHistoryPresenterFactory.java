/*
 * Dagger factory for BicycleHistoryPresenter. Every get() builds a new presenter from the profile
 * manager supplied by its provider, then runs the members injector on it before returning.
 * create() is a static wrapper around the constructor.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BicycleHistoryPresenterFactory implements Factory<BicycleHistoryPresenter> {
    private final MembersInjector<BicycleHistoryPresenter> membersInjector;
    private final Provider<ProfileDataManager> profileDataManagerProvider;

    public BicycleHistoryPresenterFactory(
            MembersInjector<BicycleHistoryPresenter> membersInjector,
            Provider<ProfileDataManager> profileDataManagerProvider) {
        // These null checks fire only with assertions enabled; otherwise a null provider is kept,
        // and get() fails with a NullPointerException.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert profileDataManagerProvider != null;
        this.profileDataManagerProvider = profileDataManagerProvider;
    }

    @Override
    public BicycleHistoryPresenter get() {
        BicycleHistoryPresenter instance =
                new BicycleHistoryPresenter(profileDataManagerProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<BicycleHistoryPresenter> create(
            MembersInjector<BicycleHistoryPresenter> membersInjector,
            Provider<ProfileDataManager> profileDataManagerProvider) {
        return new BicycleHistoryPresenterFactory(membersInjector, profileDataManagerProvider);
    }
}
