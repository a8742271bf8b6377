/*
 * Produces a fresh VerifyCodePresenter on each get. The constructor receives an AccountDataManager
 * from the provider, and member injection then fills the presenter's injected fields before it is
 * returned.
 */
package cn.com.calvelor.www.account;

import cn.com.calvelor.www.data.manager.AccountDataManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifyCodePresenterFactory implements Factory<VerifyCodePresenter> {
    private final MembersInjector<VerifyCodePresenter> membersInjector;
    private final Provider<AccountDataManager> dataManagerProvider;

    public VerifyCodePresenterFactory(MembersInjector<VerifyCodePresenter> membersInjector, Provider<AccountDataManager> dataManagerProvider)  {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public VerifyCodePresenter get() {
        return createPresenter();
    }

    public VerifyCodePresenter createPresenter() {
        // Construction must come before injectMembers, since the injector works on an existing
        // instance.
        VerifyCodePresenter verifyCodePresenter = new VerifyCodePresenter(dataManagerProvider.get());
        membersInjector.injectMembers(verifyCodePresenter);
        return verifyCodePresenter;
    }

    /**
     * Static entry point that wraps both providers in a new factory; no presenter is built until
     * get is called.
     */
    public static Factory<VerifyCodePresenter> create(MembersInjector<VerifyCodePresenter> membersInjector, Provider<AccountDataManager> dataManagerProvider) {
        return new VerifyCodePresenterFactory(membersInjector, dataManagerProvider);
    }
}
