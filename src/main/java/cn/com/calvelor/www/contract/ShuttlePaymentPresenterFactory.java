/*
 * Creates a new PaymentPresenter on each get. It takes a RetrofitHelper from the provider, passes
 * it to the constructor, and then runs the members injector, so injected fields are filled after
 * construction.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.data.remote.RetrofitHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShuttlePaymentPresenterFactory implements Factory<PaymentPresenter> {
    private final MembersInjector<PaymentPresenter> membersInjector;
    private final Provider<RetrofitHelper> retrofitHelperProvider;

    /**
     * The assertions check the arguments only when assertions are enabled at runtime.
     */
    public ShuttlePaymentPresenterFactory(MembersInjector<PaymentPresenter> membersInjector, Provider<RetrofitHelper> retrofitHelperProvider)  {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert retrofitHelperProvider != null;
        this.retrofitHelperProvider = retrofitHelperProvider;
    }

    @Override
    public PaymentPresenter get() {
        return createPresenter();
    }

    public PaymentPresenter createPresenter() {
        PaymentPresenter paymentPresenter = new PaymentPresenter(retrofitHelperProvider.get());
        membersInjector.injectMembers(paymentPresenter);
        return paymentPresenter;
    }

    /**
     * Returned as the Factory interface, so callers depend only on get.
     */
    public static Factory<PaymentPresenter> create(MembersInjector<PaymentPresenter> membersInjector, Provider<RetrofitHelper> retrofitHelperProvider) {
        return new ShuttlePaymentPresenterFactory(membersInjector, retrofitHelperProvider);
    }
}
