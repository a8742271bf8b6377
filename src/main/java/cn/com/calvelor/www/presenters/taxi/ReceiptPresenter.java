/*
 * Submits a receipt request for the chosen taxi orders through dataManager.getUnTreatReceipt, with
 * a process dialog shown while the call runs. Either outcome dismisses the dialog. Success tells
 * the view through onPaySuccess; failure goes to handleNetworkThrowable and the view gets no call.
 */
package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.TaxiDataManager;
import cn.com.calvelor.www.http.response.MsgResponse;

import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

public class ReceiptPresenter extends RxPresenter<ReceiptContract.View> implements ReceiptContract.Presenter {

    private TaxiDataManager dataManager;

    @Inject
    public ReceiptPresenter(TaxiDataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * The fields go to the invoice upload in the order given.
     */
    @Override
    public void submitReceipt(List<String> orders, int type, String title, String content, float price, String desc,
                              String email, String receiver, String phone, String area, String addr) {
        // Shown before the request so it covers the whole call; both handlers below dismiss it,
        // even when the view has gone.
        dataManager.showProcessDialog(mContext);
        addSubscribe(dataManager.getUnTreatReceipt(orders, type, title, content, price, desc, email, receiver, phone,
                area, addr).subscribe(new Action1<MsgResponse>() {
            @Override
            public void call(MsgResponse response) {
                dataManager.dismissProcessDialog();
                // The view may have been detached while the request ran.
                if (mView != null) {
                    mView.onPaySuccess();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dataManager.dismissProcessDialog();
                handleNetworkThrowable(throwable);
            }
        }));
    }
}
