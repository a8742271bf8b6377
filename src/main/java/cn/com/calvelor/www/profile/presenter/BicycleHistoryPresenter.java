/*
 * Loads ride history page by page and pushes each page to the view. The load on attach and the one
 * after login pass method 0; later calls continue from the timestamp and cursorId fields, which
 * the success handler updates from each non-empty page. The LoadMode given to the view tells it to
 * replace, append, or stop asking for more.
 */
package cn.com.calvelor.www.profile.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.http.response.BicycleHistoryResponse;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;

import javax.inject.Inject;

import rx.functions.Action1;

public class BicycleHistoryPresenter
        extends RxPresenter<BicycleHistoryContract.View2>
        implements BicycleHistoryContract.Presenter, DismissEventHandler, LoginEventHandler {

    /**
     * Timestamp from the first page, sent unchanged with each later page request; only a non-empty
     * first load sets it.
     */
    private long timestamp;
    /**
     * Cursor of the last item received so far; each non-empty page moves it forward.
     */
    private long cursorId;

    private ProfileDataManager profileDataManager;

    @Inject
    BicycleHistoryPresenter(ProfileDataManager profileDataManager) {
        this.profileDataManager = profileDataManager;
    }

    @Override
    public void attachView(BaseContractView view, Context context) {
        super.attachView(view, context);
        // Every attach starts from the first page.
        loadHistory(0);
    }

    // method 0 loads the first page; any other value continues from the stored cursor
    @Override
    public void loadHistory(int method) {
        // The progress dialog opened here is dismissed in both the success and the error handler.
        profileDataManager.showProcessDialog(mContext);
        addSubscribe(profileDataManager.getBicycleHistory(timestamp, cursorId, method)
                .subscribe(new Action1<BicycleHistoryResponse>()  {
                    @Override
                    public void call(BicycleHistoryResponse response) {
                        profileDataManager.dismissProcessDialog();
                        if (mView != null) {
                            // Example: a first load returns three items, so timestamp comes from
                            // the response and cursorId from the third item. A later
                            // loadHistory(1) sends both, and an empty reply then reports
                            // EHasNoMoreDate.
                            if (method == 0) {
                                if (response.getList() == null || response.getList().size() == 0) {
                                    // An empty first page still notifies the view, with a null
                                    // list, and leaves timestamp and cursorId unchanged.
                                    mView.showHistory(BicycleHistoryContract.LoadMode.EGetNewData, null);
                                } else {
                                    timestamp = response.getTimestamp();
                                    cursorId = response.getList().get(response.getList().size() - 1).getCursorId();
                                    mView.showHistory(BicycleHistoryContract.LoadMode.EGetNewData, response.getList());
                                }
                            } else {
                                if (response.getList() == null || response.getList().size() == 0) {
                                    mView.showHistory(BicycleHistoryContract.LoadMode.EHasNoMoreDate, null);
                                } else {
                                    cursorId = response.getList().get(response.getList().size() - 1).getCursorId();
                                    mView.showHistory(BicycleHistoryContract.LoadMode.EGetMoreData, response.getList());
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                        profileDataManager.dismissProcessDialog();
                    }
                }));
    }

    @Override
    public void onLoginEvent(LoginEvent event) {
        // The shown history is cleared before the first page is requested again, so the new page
        // doesn't land on the old list.
        mView.clearHistory();
        loadHistory(0);
    }

    @Override
    public void onDismissEvent(DismissEvent event) {
        ((BaseFragment) mView).getActivity().finish();
    }
}
