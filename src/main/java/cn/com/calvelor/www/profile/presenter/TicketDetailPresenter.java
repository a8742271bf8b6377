/*
 * Loads bus or shuttle ticket details and refunds the loaded ticket. Both load methods store the
 * ticket's id in contractId on success, and refundTicket uses that id, so a refund does nothing
 * until a detail load has succeeded. The presenter registers with EventBusUtil when it is built
 * and unregisters on detachView. A login event ends in onRefundComplete, and a dismiss event
 * closes the host activity.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.model.ShuttleTicketDetailBean;
import cn.com.calvelor.www.http.response.ContractDetailResponse;
import cn.com.calvelor.www.http.response.MsgResponse;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.util.DateUtil;
import cn.com.calvelor.www.util.EventBusUtil;

import javax.inject.Inject;

import rx.functions.Action1;

public class TicketDetailPresenter extends RxPresenter<TicketDetailContract.View2> implements TicketDetailContract.Presenter, DismissEventHandler, LoginEventHandler {

    private ProfileDataManager profileDataManager;

    /**
     * Both load paths write this field, so the latest successful load, bus or shuttle, decides
     * which ticket refundTicket acts on.
     */
    private String contractId;

    @Inject
    TicketDetailPresenter(ProfileDataManager profileDataManager) {
        this.profileDataManager = profileDataManager;
        EventBusUtil.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBusUtil.unregister(this);
    }

    @Override
    public void refundTicket() {
        // With no loaded id, no dialog is shown and no request is made.
        if (contractId != null) {
            profileDataManager.showProcessDialog(mContext);
            addSubscribe(profileDataManager.refundContractTicket(contractId).subscribe(new Action1<MsgResponse>() {
                @Override
                public void call(MsgResponse msgResponse) {
                    if (mView != null) {
                        // The view gets the server's message text from the refund response.
                        mView.showRefundMessage(msgResponse.getResponseMsg());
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
    }

    @Override
    public void loadBusTicketDetail(String ticketId) {
        profileDataManager.showProcessDialog(mContext);
        addSubscribe(profileDataManager.getBusTicketDetail(ticketId).subscribe(new Action1<ContractDetailResponse>() {
            @Override
            public void call(ContractDetailResponse response) {
                // For a bus ticket the refund id is the detail response's id. The shuttle path
                // uses the bean's ticket id instead.
                contractId = response.getId();
                if (mView != null) {
                    mView.showBusTicket(response);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleNetworkThrowable(throwable);
                // On error the progress dialog is dismissed after the shared network error
                // handling.
                profileDataManager.dismissProcessDialog();
            }
        }));
    }

    @Override
    public void loadShuttleTicketDetail(ShuttleTicket shuttleTicket) {
        profileDataManager.showProcessDialog(mContext);
        addSubscribe(profileDataManager.getShuttleTicketDetail(shuttleTicket).subscribe(new Action1<ShuttleTicketDetailBean>() {
            @Override
            public void call(ShuttleTicketDetailBean bean) {
                contractId = bean.getTicketId();
                if (mView != null) {
                    mView.showShuttleTicket(bean);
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

    /**
     * Lowers the stored contract count by one only when the first date-seat entry departs in the
     * current month, as DateUtil.isThisMonth judges. A null or empty seat list, or a null first
     * entry, changes nothing. Only the first entry is checked.
     */
    @Override
    public void updateContractCount(BusTicket busTicket) {
        //判断订单日期是不是当月
        if (busTicket.getDateSeat() != null
                && !busTicket.getDateSeat().isEmpty()
                && busTicket.getDateSeat().get(0) != null
                && DateUtil.isThisMonth(busTicket.getDateSeat().get(0).getDeptAt())) {
            profileDataManager.updateContractCount(-1);
        }
    }

    /**
     * A login event makes the view run its refund-complete callback, and nothing is reloaded here.
     */
    @Override
    public void onLoginEvent(LoginEvent event) {
        if (mView != null) {
            mView.onRefundComplete();
        }
    }

    /**
     * mView must be a BaseFragment attached to an activity. Otherwise the cast fails, or
     * getActivity() returns null and finish() throws.
     */
    @Override
    public void onDismissEvent(DismissEvent event) {
        ((BaseFragment) mView).getActivity().finish();
    }
}
