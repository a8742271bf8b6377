package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

import java.util.List;

/**
 * Asking for a receipt over taxi orders: type 0 electronic (sent to email), 1 paper (sent to the
 * receiver at area and addr).
 */
public interface ReceiptContract {

    interface View extends BaseContractView {
        void onPaySuccess();
    }

    interface Presenter extends BasePresenter<View> {
        void submitReceipt(List<String> orders, int type, String title, String content, float price, String desc,
                           String email, String receiver, String phone, String area, String addr);
    }
}
