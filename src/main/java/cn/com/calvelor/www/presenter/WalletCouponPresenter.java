/*
 * Shows the user's coupon count above a list of coupons that loads in a single page.
 * onRefreshBegin asks the activity's ContractManager for coupons with couponListener. The listener
 * wraps whatever comes back, list or error, into a ResponseCouponListEvent with isNext 0 and posts
 * it to the activity's event bus. onRefreshEndHandler, a Guava subscriber, then replaces the list,
 * stores the coupon count as the balance and reports that no more pages follow. The count is also
 * saved under a uid-keyed setting, so getLocDataList can show it before the request finishes.
 */
package cn.com.calvelor.www.presenter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.ResponseCouponListEvent;
import cn.com.calvelor.www.event.ResponseEvent;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.Coupon;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.DataView;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import yolu.tools.task.TaskListener;
import yolu.tools.volley.Request;

public class WalletCouponPresenter extends PullRefreshPresenter<Coupon, ResponseEvent<List<Coupon>>> {

    /**
     * One marker is enough here because onRefreshMore issues no request.
     */
    private Request refreshRequest = null;

    @InjectView(R.id.coupon_amount)
    TextView couponAmountText;

    @InjectView(R.id.coupon_amount_container)
    View couponAmountContainer;


    public WalletCouponPresenter(View view, DataView dataView) {
        super(dataView);

        Views.inject(this, view);

        Account account = getActivity().getAccountManager().getAccount();
        if (account != null) {
            // Only balanceKey gets the uid suffix; no timestamp is used for coupons.
            balanceKey = balanceKey + account.getUid();
        }
    }

    @Override
    public ArrayList<Coupon> getDataArray() {
        ArrayList<Coupon> dataArray = new ArrayList<>();
        if (dataList != null) {
            dataArray.addAll(dataList);
        }
        return dataArray;
    }

    @Override
    public void addDataCollection(Collection<Coupon> couponCollection) {
        if (couponCollection != null && dataList != null) {
            dataList.addAll(couponCollection);
        }
    }

    @Override
    public void getLocDataList(int limit, TaskListener<ArrayList<Coupon>> listener) {
        couponAmountContainer.setVisibility(View.VISIBLE);
        // Shows the saved count, or 0 when none has been saved; a stored "3.0" parses as a float
        // and the cast prints 3.
        balance = Float.valueOf(settings.getString(balanceKey, "0"));
        couponAmountText.setText(String.valueOf((int) balance));
    }

    @Override
    public void clearLocData() {
        // FIXME: add clear cache
    }


    @Override
    public void cacheDataList(@NonNull Collection<Coupon> collection) {
        // FIXME: add cache
    }

    @Override
    public void onRefreshBegin(PresenterFunction callBack) {
        if (refreshRequest == null) {
            // Passes null for the first two arguments; the answer comes back through
            // couponListener, which turns it into an event.
            refreshRequest = getContractManger().getCoupons(null, null, couponListener);
        }

        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    @Override
    public void onRefreshMore(long timeStamp, int offset, PresenterFunction callBack) {
        // TODO: if need add load more
        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    /**
     * Both branches post the same event type with isNext 0, so every answer is handled as a
     * refresh; a null list travels with the error so the handler can show its message.
     */
    private NormenexRequestListener<List<Coupon>> couponListener = new NormenexRequestListener<List<Coupon>>() {
        @Override
        public void onResponse(List<Coupon> response, AttachData attached, NormenexError error) {
            if (response != null) {
                postToEventBus(new ResponseCouponListEvent<>(response, error, 0));
            } else {
                postToEventBus(new ResponseCouponListEvent<>(null, error, 0));
            }
        }
    };

    private void postToEventBus(ResponseEvent<List<Coupon>> response) {
        // When getActivity() or its bus is null, the answer is dropped without being posted.
        if (getActivity() != null && getActivity().getEventBus() != null) {
            getActivity().getEventBus().post(response);
        }
    }

    @Subscribe
    @Override
    public void onRefreshEndHandler(@NonNull ResponseEvent<List<Coupon>> response, PresenterFunction callBack) {
        List<Coupon> couponList = response.getResponse();

        // A refresh answer clears the marker so the next pull can issue a new request.
        if (response.getIsNext() == 0) {
            refreshRequest = null;
        }

        if (couponList != null) {
            couponAmountContainer.setVisibility(View.VISIBLE);
            // The balance is the number of coupons returned: 5 coupons stores "5.0" and shows 5.
            balance = couponList.size();
            settings.setString(balanceKey, Double.toString(balance));
            couponAmountText.setText(String.valueOf((int) balance));

            // Unlike the bill presenters, a refresh clears the list even when it brings no
            // coupons.
            if (response.getIsNext() == 0) {
                dataList.clear();
                clearLocData();
            }

            addDataCollection(couponList);

            // hasMore is always false, since the coupons arrive in one response.
            view.setHasMore(false);
            view.loadComplete();
            cacheDataList(couponList);

        } else {
            // With no list, the error's message is shown as a toast and the count and rows stay
            // unchanged.
            NormenexViewUtils.showToast(getActivity(), response.getError().getMessage());
        }

        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    public ContractManager getContractManger() {
        return getActivity().getContractManager();
    }
}
