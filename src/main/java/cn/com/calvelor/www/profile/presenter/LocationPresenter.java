/*
 * Fetches a bicycle track by id from the profile data manager and passes the returned location
 * list to the view. Failures are routed to handleNetworkThrowable.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.http.response.BicycleTrackResponse;

import javax.inject.Inject;

import rx.functions.Action1;

public class LocationPresenter
        extends RxPresenter<LocationContract2.View2>
        implements LocationContract2.Presenter {

    private ProfileDataManager profileDataManager;

    @Inject
    public LocationPresenter(ProfileDataManager profileDataManager) {
        this.profileDataManager = profileDataManager;
    }

    @Override
    public void loadTrack(String trackId) {
        // Public entry point; the request itself happens in fetchTrack.
        fetchTrack(trackId);
    }

    private void fetchTrack(String trackId) {
        // The response list goes to the view unchanged, with no empty check, and only while a view
        // is attached.
        profileDataManager.getBicycleTrack(trackId)
                .subscribe(new Action1<BicycleTrackResponse>() {
                    @Override
                    public void call(BicycleTrackResponse response) {
                        if (mView != null) {
                            mView.showTrack(response.getList());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                    }
                });
    }
}
