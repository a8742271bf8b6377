/*
 * Shows the user's cash balance above a pull-to-refresh list of cash bills. The constructor binds
 * the balance views from removeView, then keys stored values by account uid. getLocDataList shows
 * the last saved balance from settings. Each server answer in onRefreshEndHandler overwrites both
 * the shown and the saved balance before merging bills into the list. Refresh and load-more each
 * keep at most one Request in flight, cleared when its answer arrives; an isNext of zero marks a
 * refresh.
 */
package cn.com.calvelor.www.presenter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.event.ResponseEvent;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BillResponse;
import cn.com.calvelor.www.model.CashBill;
import cn.com.calvelor.www.utils.NormenexStringUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.DataView;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import yolu.tools.task.TaskListener;
import yolu.tools.volley.Request;

public class WalletCashPresenter extends PullRefreshPresenter<CashBill, ResponseEvent<BillResponse<CashBill>>> {

    private Request refreshRequest = null;
    private Request loadMoreRequest = null;

    @InjectView(R.id.cash_amount)
    TextView cashAmountText;

    @InjectView(R.id.cash_amount_container)
    View cashAmountContainer;

    public WalletCashPresenter(@NonNull View removeView, DataView dataView) {
        super(dataView);
        // Injection has to come before anything reads cashAmountText or cashAmountContainer, since
        // both are null until then.
        Views.inject(this, removeView);

        Account account = getAccountManager().getAccount();
        if (account != null) {
            // The uid suffix gives each account its own saved timestamp and balance.
            timestampKey = timestampKey + account.getUid();
            balanceKey = balanceKey + account.getUid();
        }
    }

    @Override
    public ArrayList<CashBill> getDataArray() {
        ArrayList<CashBill> dataArray = new ArrayList<>();
        if (dataList != null) {
            dataArray.addAll(dataList);
        }
        return dataArray;
    }

    @Override
    public void addDataCollection(Collection<CashBill> cashBillCollection) {
        if (cashBillCollection != null && dataList != null) {
            dataList.addAll(cashBillCollection);
        }
    }

    @Override
    public void getLocDataList(int limit, TaskListener<ArrayList<CashBill>> listener) {
        cashAmountContainer.setVisibility(View.VISIBLE);
        // Reads the balance saved by the last server answer, defaulting to "0" when none has been
        // saved yet, so an amount can appear before the network replies.
        balance = Float.valueOf(settings.getString(balanceKey, "0"));
        // The saved value is shown through formatPrice with line_enroll_price, a different
        // resource than the my_profile_cash_pattern used for a live answer.
        cashAmountText.setText(NormenexStringUtils.formatPrice(getActivity(), R.string.line_enroll_price, balance));
    }

    @Override
    public void clearLocData() {
        // FIXME: add clear cache
    }

    @Override
    public void cacheDataList(@NonNull Collection<CashBill> collection) {
        // FIXME: add local cache
    }

    @Override
    public void onRefreshBegin(PresenterFunction callBack) {
        if (refreshRequest == null) {
            refreshRequest = getAccountManager().getCashBills(.0f, 0, 0);
        }

        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    @Override
    public void onRefreshMore(long timeStamp, int offset, PresenterFunction callBack) {
        if (loadMoreRequest == null) {
            // Load-more sends -1 for the float argument plus the caller's timestamp and offset,
            // while a refresh sends zeros.
            loadMoreRequest = getAccountManager().getCashBills(-1f, timeStamp, offset);
        }

        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    @Subscribe
    @Override
    public void onRefreshEndHandler(@NonNull ResponseEvent<BillResponse<CashBill>> response, PresenterFunction callBack) {
        BillResponse<CashBill> billResponse = response.getResponse();

        // The matching in-flight marker is cleared first, so that kind of pull can start again
        // even after an error.
        if (response.getIsNext() == 0) {
            refreshRequest = null;
        } else {
            loadMoreRequest = null;
        }

        if (billResponse != null) {
            cashAmountContainer.setVisibility(View.VISIBLE);
            balance = billResponse.getBalance();
            // Stored as a double string that getLocDataList parses back with Float.valueOf; a
            // balance of 12.5 is saved as "12.5".
            settings.setString(balanceKey, Double.toString(balance));
            cashAmountText.setText(getActivity().getString(R.string.my_profile_cash_pattern, balance));

            List<CashBill> billList = billResponse.getBills();
            if (response.getIsNext() == 0) {
                // Old rows are dropped only when the refresh brought bills; the timestamp is still
                // taken from an empty refresh.
                if (billList.size() > 0) {
                    dataList.clear();
                    clearLocData();
                }
                timestamp = billResponse.getTimestamp();
            }

            addDataCollection(billList);

            // An empty page, on refresh or load-more, sets hasMore to false.
            view.setHasMore(!billList.isEmpty());
            view.loadComplete();
            cacheDataList(billList);

        } else {
            // With no body, the error message is shown as a toast and the balance and list stay as
            // they were.
            NormenexViewUtils.showToast(getActivity(), response.getError().getMessage());
        }

        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    public AccountManager getAccountManager() {
        return getActivity().getAccountManager();
    }
}
