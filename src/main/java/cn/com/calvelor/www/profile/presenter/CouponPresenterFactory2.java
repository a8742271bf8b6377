/*
 * Dagger factory for CouponPresenter2. Every get() creates a new presenter from the provider's
 * profile manager, then runs member injection on it; create() is a static shortcut to the
 * constructor.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.data.manager.ProfileDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CouponPresenterFactory2 implements Factory<CouponPresenter2> {
    private final MembersInjector<CouponPresenter2> membersInjector;
    private final Provider<ProfileDataManager> profileDataManagerProvider;

    public CouponPresenterFactory2(
            MembersInjector<CouponPresenter2> membersInjector,
            Provider<ProfileDataManager> profileDataManagerProvider) {
        // Null arguments are caught here only with assertions enabled; otherwise get() fails later
        // with a NullPointerException.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert profileDataManagerProvider != null;
        this.profileDataManagerProvider = profileDataManagerProvider;
    }

    @Override
    public CouponPresenter2 get() {
        CouponPresenter2 instance =
                new CouponPresenter2(profileDataManagerProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<CouponPresenter2> create(
            MembersInjector<CouponPresenter2> membersInjector,
            Provider<ProfileDataManager> profileDataManagerProvider) {
        return new CouponPresenterFactory2(membersInjector, profileDataManagerProvider);
    }
}
