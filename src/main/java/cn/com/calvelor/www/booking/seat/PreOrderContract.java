/*
 * Defines the view and presenter pair for pre-ordering. The presenter takes a pre-order, a date,
 * selection clearing and submission, and exposes the start station, end station and date. The view
 * shows price text, loading, submit state with a seat total, price visibility and a selected
 * count.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;
import android.text.Spanned;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.PreOrderMulti;

public interface PreOrderContract {

    interface PreOrderView extends BaseContractView {
        void showPriceText(Spanned priceSpanned);

        void setLoading(boolean loading);

        void setSubmitEnabled(boolean enabled,int totalSeats);

        void setPriceVisible(boolean visible);

        Context getHostContext();

        void setSelectedCount(int count);
    }

    interface PreOrderPresenter extends BasePresenter<PreOrderView> {

        void setPreOrder(PreOrderMulti preOrderMulti);

        void selectDate(String date);

        void clearSelection();

        void submitOrder();

        String getStartStation();

        String getEndStation();

        String getDate();

    }

}
