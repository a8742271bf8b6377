package cn.com.calvelor.www.base;

/**
 * Sets the @Inject presenter field of BaseActivity, which only this package can reach; the
 * components in di.component call it (what Dagger generates under this name).
 */
public final class BaseActivity_MembersInjector {

    private BaseActivity_MembersInjector() {
    }

    @SuppressWarnings("unchecked")
    public static void injectMPresenter(BaseActivity instance, BasePresenter presenter) {
        instance.mPresenter = presenter;
    }
}
