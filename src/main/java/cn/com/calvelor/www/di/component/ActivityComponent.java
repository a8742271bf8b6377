/*
 * Sets the presenter field of each MVP screen through
 * BaseActivity_MembersInjector.injectMPresenter, choosing the data manager of the screen's area
 * from the app component. Taxi screens get a presenter constructed directly on the taxi data
 * manager. Bicycle, shuttle and seat screens instead go through factory classes, which take a
 * no-op members injector and the data manager wrapped as a provider, and their get() supplies the
 * presenter. The caller must invoke inject for a screen before that screen uses its presenter.
 */
package cn.com.calvelor.www.di.component;

import cn.com.calvelor.www.base.BaseActivity_MembersInjector;
import cn.com.calvelor.www.bicycle.presenter.LockPresenterFactory;
import cn.com.calvelor.www.booking.seat.SeatSelectPresenter_Factory;
import cn.com.calvelor.www.payment.contract.ShuttlePaymentPresenterFactory;
import cn.com.calvelor.www.presenters.common.PoiSearchPresenter;
import cn.com.calvelor.www.presenters.taxi.CouponListPresenter;
import cn.com.calvelor.www.presenters.taxi.OrderListPresenter;
import cn.com.calvelor.www.presenters.taxi.OrderStatusPresenter;
import cn.com.calvelor.www.presenters.taxi.ReceiptPresenter;
import cn.com.calvelor.www.presenters.taxi.TakeOrderPresenter;
import cn.com.calvelor.www.presenters.taxi.TaxiMapPresenter;
import cn.com.calvelor.www.ui.common.activitys.PoiSearchActivity2;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleLockedActivity;
import cn.com.calvelor.www.ui.hollobus.activity.SeatChooseActivity;
import cn.com.calvelor.www.ui.shuttlebus.dialog.ShuttleScanCodePayDialog;
import cn.com.calvelor.www.ui.taxi.activity.CouponListActivity;
import cn.com.calvelor.www.ui.taxi.activity.OrderListActivity;
import cn.com.calvelor.www.ui.taxi.activity.OrderStatusActvitiy;
import cn.com.calvelor.www.ui.taxi.activity.ReceiptActivity;
import cn.com.calvelor.www.ui.taxi.activity.TakeOrderReceiptActivity;
import cn.com.calvelor.www.ui.taxi.activity.TaxiMapActivity;

import dagger.internal.InstanceFactory;
import dagger.internal.MembersInjectors;

/**
 * Gives each MVP activity its presenter, built on the app component's data managers (written out
 * by hand, the build runs no annotation processor).
 */
public class ActivityComponent {

    /**
     * The only state this component keeps; every data manager handed to a presenter is fetched
     * from it at the moment inject runs.
     */
    private final AppComponent appComponent;

    public ActivityComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    /**
     * Each call constructs a new presenter, so injecting the same activity twice gives it two
     * different presenter instances over its life.
     */
    public void inject(CouponListActivity activity) {
        BaseActivity_MembersInjector.injectMPresenter(activity, new CouponListPresenter(appComponent.taxiDataManager()));
    }

    public void inject(OrderListActivity activity) {
        BaseActivity_MembersInjector.injectMPresenter(activity, new OrderListPresenter(appComponent.taxiDataManager()));
    }

    public void inject(OrderStatusActvitiy activity) {
        BaseActivity_MembersInjector.injectMPresenter(activity, new OrderStatusPresenter(appComponent.taxiDataManager()));
    }

    public void inject(ReceiptActivity activity) {
        BaseActivity_MembersInjector.injectMPresenter(activity, new ReceiptPresenter(appComponent.taxiDataManager()));
    }

    public void inject(TakeOrderReceiptActivity activity) {
        BaseActivity_MembersInjector.injectMPresenter(activity, new TakeOrderPresenter(appComponent.taxiDataManager()));
    }

    public void inject(TaxiMapActivity activity) {
        BaseActivity_MembersInjector.injectMPresenter(activity, new TaxiMapPresenter(appComponent.taxiDataManager()));
    }

    /**
     * Search needs no data manager, so its presenter is built with no arguments and takes nothing
     * from the app component.
     */
    public void inject(PoiSearchActivity2 activity) {
        BaseActivity_MembersInjector.injectMPresenter(activity, new PoiSearchPresenter());
    }

    /**
     * MembersInjectors.noOp() means the factory injects no fields into the presenter after
     * building it, and InstanceFactory turns the bicycle data manager into the provider the
     * factory expects; get() then yields the presenter.
     */
    public void inject(BicycleLockedActivity activity) {
        BaseActivity_MembersInjector.injectMPresenter(activity, LockPresenterFactory.create(
                MembersInjectors.noOp(), InstanceFactory.create(appComponent.bicycleDataManager())).get());
    }

    /**
     * The shuttle payment dialog is injected through the same call as the activities, fed the
     * shuttle data manager.
     */
    public void inject(ShuttleScanCodePayDialog activity) {
        BaseActivity_MembersInjector.injectMPresenter(activity, ShuttlePaymentPresenterFactory.create(
                MembersInjectors.noOp(), InstanceFactory.create(appComponent.shuttleDataManager())).get());
    }

    /**
     * Seat selection follows the same factory pattern on the bus data manager.
     */
    public void inject(SeatChooseActivity activity) {
        BaseActivity_MembersInjector.injectMPresenter(activity, SeatSelectPresenter_Factory.create(
                MembersInjectors.noOp(), InstanceFactory.create(appComponent.busDataManager())).get());
    }
}
