package cn.com.calvelor.www.base;

/**
 * Sets the @Inject presenter field of BaseFragment, which only this package can reach; the
 * components in di.component call it (what Dagger generates under this name).
 */
public final class BaseFragment_MembersInjector {

    private BaseFragment_MembersInjector() {
    }

    @SuppressWarnings("unchecked")
    public static void injectMPresenter(BaseFragment instance, BasePresenter presenter) {
        instance.mPresenter = presenter;
    }
}
