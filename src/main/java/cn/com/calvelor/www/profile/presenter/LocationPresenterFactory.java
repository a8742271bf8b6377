/*
 * Dagger factory for LocationPresenter. Each get() creates a new presenter from the provider's
 * profile manager and then applies member injection; create() just calls the constructor with the
 * same two arguments.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationPresenterFactory implements Factory<LocationPresenter> {
    private final MembersInjector<LocationPresenter> membersInjector;
    private final Provider<ProfileDataManager> profileDataManagerProvider;

    public LocationPresenterFactory(
            MembersInjector<LocationPresenter> membersInjector,
            Provider<ProfileDataManager> profileDataManagerProvider) {
        // Both checks run only with assertions enabled; otherwise a null provider is stored, and
        // get() throws a NullPointerException.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert profileDataManagerProvider != null;
        this.profileDataManagerProvider = profileDataManagerProvider;
    }

    @Override
    public LocationPresenter get() {
        LocationPresenter instance =
                new LocationPresenter(profileDataManagerProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<LocationPresenter> create(
            MembersInjector<LocationPresenter> membersInjector,
            Provider<ProfileDataManager> profileDataManagerProvider) {
        return new LocationPresenterFactory(membersInjector, profileDataManagerProvider);
    }
}
