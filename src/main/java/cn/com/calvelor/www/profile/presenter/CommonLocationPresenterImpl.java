/*
 * Presents the user's common locations. It loads the list from the profile manager, adds and
 * removes entries, and pushes each result to the attached view, while any error goes to the shared
 * network error handler. Every request is registered through addSubscribe, so the base presenter
 * holds its subscription. Results that arrive while no view is attached are dropped, because each
 * callback checks mView first. A login event reloads the list, and a dismiss event closes the
 * activity that hosts the view.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.model.CommonLocationBean;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;

import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

public class CommonLocationPresenterImpl extends RxPresenter<LocationContract.LocationContractView> implements LocationContract.LocationContractPresenter, DismissEventHandler, LoginEventHandler {

    private ProfileDataManager profileManager;

    @Inject
    CommonLocationPresenterImpl(ProfileDataManager profileManager) {
        this.profileManager = profileManager;
        // The first load starts inside the constructor, before any view can be attached, so its
        // result is shown only if a view is attached by the time the response arrives.
        setLocationType(0);
    }

    @Override
    public void setLocationType(int commute) {
        addSubscribe(profileManager.getCommonLocationList(commute)
                .subscribe(new Action1<List<CommonLocationBean>>() {
                    @Override
                    public void call(List<CommonLocationBean> commonLocationBeanList) {
                        // A null list is ignored rather than passed on, so the view keeps whatever
                        // it was showing before.
                        if (commonLocationBeanList != null && mView != null) {
                            mView.showCommonLocations(commonLocationBeanList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                    }
                }));
    }

    @Override
    public void selectLocation(LocationBean locationBean) {
        // On success the view receives the CommonLocationBean that the add request returns, not
        // the LocationBean that was passed in.
        addSubscribe(profileManager.addCommonLocation(locationBean)
                .subscribe(new Action1<CommonLocationBean>() {
                    @Override
                    public void call(CommonLocationBean commonLocationBean) {
                        if (mView != null) {
                            mView.showCommonLocation(commonLocationBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                    }
                }));
    }

    @Override
    public void saveCommonLocation(final CommonLocationBean locationBean) {
        // Removes the entry through deleteCommonLocation and, on success, reports the bean that
        // was passed in to onCommonLocationRemoved, not the one the request emits; this is why the
        // parameter is final.
        addSubscribe(profileManager.deleteCommonLocation(locationBean)
                .subscribe(new Action1<CommonLocationBean>() {
                    @Override
                    public void call(CommonLocationBean commonLocationBean) {
                        if (mView != null) {
                            mView.onCommonLocationRemoved(locationBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                    }
                }));
    }

    @Override
    public void onLoginEvent(LoginEvent event) {
        // Reloads with the same value 0 that the constructor uses, so the view shows the list for
        // the account that has just logged in.
        setLocationType(0);
    }

    @Override
    public void onDismissEvent(DismissEvent event) {
        // The cast requires the view to be a BaseFragment; any other view type throws
        // ClassCastException here.
        if (mView != null)
            ((BaseFragment) mView).getActivity().finish();
    }
}
