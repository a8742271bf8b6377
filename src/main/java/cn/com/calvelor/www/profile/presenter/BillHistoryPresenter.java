/*
 * Pages through the bill history and hands each page to the view. Attaching and logging in both
 * request the first page with method 0. Other method values resume from the stored timestamp and
 * cursorId, which the success handler advances from every non-empty page. A progress dialog covers
 * each request and is dismissed on both success and error.
 */
package cn.com.calvelor.www.profile.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.http.response.BillHistoryResponse;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;

import javax.inject.Inject;

import rx.functions.Action1;

public class BillHistoryPresenter
        extends RxPresenter<BillHistoryContract.View2>
        implements BillHistoryContract.Presenter, DismissEventHandler, LoginEventHandler {

    /**
     * Set from the first non-empty page and sent unchanged with each later page request.
     */
    private long timestamp;
    /**
     * Cursor of the last bill received; any non-empty page, first or later, overwrites it.
     */
    private long cursorId;

    private ProfileDataManager profileDataManager;

    @Inject
    BillHistoryPresenter(ProfileDataManager profileDataManager) {
        this.profileDataManager = profileDataManager;
    }

    @Override
    public void attachView(BaseContractView view, Context context) {
        super.attachView(view, context);
        loadBills(0);
    }

    // method 0 loads the first page; any other value continues from the stored cursor
    @Override
    public void loadBills(int method) {
        profileDataManager.showProcessDialog(mContext);
        addSubscribe(profileDataManager.getBillHistory(timestamp, cursorId, method)
                .subscribe(new Action1<BillHistoryResponse>() {
                    @Override
                    public void call(BillHistoryResponse response) {
                        profileDataManager.dismissProcessDialog();
                        // A reply that arrives with no view attached is dropped entirely,
                        // including the cursor and timestamp updates.
                        if (mView != null) {
                            if (method == 0) {
                                if (response.getBills() == null || response.getBills().size() == 0) {
                                    // Empty first page: the view gets EGetNewBills with a null
                                    // list, and the paging fields keep their old values.
                                    mView.showBills(BillHistoryContract.LoadMode.EGetNewBills, null);
                                } else {
                                    timestamp = response.getTimestamp();
                                    cursorId = response.getBills().get(response.getBills().size() - 1).getCursorId();
                                    mView.showBills(BillHistoryContract.LoadMode.EGetNewBills, response.getBills());
                                }
                            } else {
                                // Example: after a first page of five bills, loadBills(1) sends
                                // the fifth bill's cursorId. Two more bills move the cursor to the
                                // second of them and are appended, while an empty reply reports
                                // EHasNoMoreBills.
                                if (response.getBills() == null || response.getBills().size() == 0) {
                                    mView.showBills(BillHistoryContract.LoadMode.EHasNoMoreBills, null);
                                } else {
                                    cursorId = response.getBills().get(response.getBills().size() - 1).getCursorId();
                                    mView.showBills(BillHistoryContract.LoadMode.EGetMoreBills, response.getBills());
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
        // Shown bills are cleared first so the reloaded first page doesn't stack on the old list.
        mView.clearBills();
        loadBills(0);
    }

    @Override
    public void onDismissEvent(DismissEvent event) {
        ((BaseFragment) mView).getActivity().finish();
    }
}
