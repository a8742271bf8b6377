package cn.com.calvelor.www.di.component;

import cn.com.calvelor.www.account.VerifyCodePresenterFactory;
import cn.com.calvelor.www.base.BaseView_MembersInjector;
import cn.com.calvelor.www.ui.account.views.VerifyCodeView;

import dagger.internal.InstanceFactory;
import dagger.internal.MembersInjectors;

/**
 * Gives each MVP view that is not a screen its presenter (written out by hand, the build runs no
 * annotation processor).
 */
public class ViewComponent {

    private final AppComponent appComponent;

    public ViewComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    public void inject(VerifyCodeView view) {
        BaseView_MembersInjector.injectMPresenter(view, VerifyCodePresenterFactory.create(MembersInjectors.noOp(),
                InstanceFactory.create(appComponent.accountDataManager())).get());
    }
}
