package cn.com.calvelor.www.di.component;

import cn.com.calvelor.www.base.BaseFragment_MembersInjector;
import cn.com.calvelor.www.booking.seat.LineInfoPresenterFactory;
import cn.com.calvelor.www.booking.seat.NormenexBusFrequencyPresenterFactory;
import cn.com.calvelor.www.booking.seat.StationSelectPresenterFactory;
import cn.com.calvelor.www.presenter.HomePresenterFactory2;
import cn.com.calvelor.www.presenter.ProfilePresenterFactory;
import cn.com.calvelor.www.presenters.taxi.OrderEvaluateFruitPresenter;
import cn.com.calvelor.www.presenters.taxi.OrderEvaluatePresenter;
import cn.com.calvelor.www.presenters.taxi.OrderPayPresenter;
import cn.com.calvelor.www.ui.home.fragment.ProfileFragment;
import cn.com.calvelor.www.ui.home.fragment.RidePageFragment;
import cn.com.calvelor.www.ui.hollobus.fragment.ReserveFrequencyFragment;
import cn.com.calvelor.www.ui.hollobus.fragment.ReserveTicketDateFragment;
import cn.com.calvelor.www.ui.hollobus.fragment.ReserveTicketLineInfoFragment;
import cn.com.calvelor.www.ui.taxi.fragment.OrderEvaluateFragment;
import cn.com.calvelor.www.ui.taxi.fragment.OrderEvaluateFruitFragment;
import cn.com.calvelor.www.ui.taxi.fragment.OrderPayFragment;

import dagger.internal.InstanceFactory;
import dagger.internal.MembersInjectors;

/**
 * Gives each MVP fragment its presenter, built on the app component's data managers (written out
 * by hand, the build runs no annotation processor).
 */
public class FragmentComponent {

    private final AppComponent appComponent;

    public FragmentComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    public void inject(OrderEvaluateFragment fragment) {
        BaseFragment_MembersInjector.injectMPresenter(fragment, new OrderEvaluatePresenter(appComponent.taxiDataManager()));
    }

    public void inject(OrderEvaluateFruitFragment fragment) {
        BaseFragment_MembersInjector.injectMPresenter(fragment, new OrderEvaluateFruitPresenter());
    }

    public void inject(OrderPayFragment fragment) {
        BaseFragment_MembersInjector.injectMPresenter(fragment, new OrderPayPresenter(appComponent.taxiDataManager()));
    }

    public void inject(ReserveFrequencyFragment fragment) {
        BaseFragment_MembersInjector.injectMPresenter(fragment,
                NormenexBusFrequencyPresenterFactory.create(MembersInjectors.noOp()).get());
    }

    public void inject(ReserveTicketDateFragment fragment) {
        BaseFragment_MembersInjector.injectMPresenter(fragment,
                LineInfoPresenterFactory.create(MembersInjectors.noOp()).get());
    }

    public void inject(ReserveTicketLineInfoFragment fragment) {
        BaseFragment_MembersInjector.injectMPresenter(fragment,
                StationSelectPresenterFactory.create(MembersInjectors.noOp()).get());
    }

    public void inject(RidePageFragment fragment) {
        BaseFragment_MembersInjector.injectMPresenter(fragment, HomePresenterFactory2.create(MembersInjectors.noOp(),
                InstanceFactory.create(appComponent.preferencesHelper()),
                InstanceFactory.create(appComponent.badgeManager()),
                InstanceFactory.create(appComponent.homeDataManager())).get());
    }

    public void inject(ProfileFragment fragment) {
        BaseFragment_MembersInjector.injectMPresenter(fragment, ProfilePresenterFactory.create(MembersInjectors.noOp(),
                InstanceFactory.create(appComponent.badgeManager()),
                InstanceFactory.create(appComponent.accountDataManager())).get());
    }
}
