package cn.com.calvelor.www.base;

/**
 * Sets the @Inject presenter field of BaseView, which only this package can reach; the
 * components in di.component call it (what Dagger generates under this name).
 */
public final class BaseView_MembersInjector {

    private BaseView_MembersInjector() {
    }

    @SuppressWarnings("unchecked")
    public static void injectMPresenter(BaseView instance, BasePresenter presenter) {
        instance.mPresenter = presenter;
    }
}
