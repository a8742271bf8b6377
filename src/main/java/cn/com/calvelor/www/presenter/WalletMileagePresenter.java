/*
 * Shows the user's mileage balance above a pull-to-refresh list of mileage bills, fetched from the
 * activity's AccountManager. The views are bound from the given view first, then stored keys get
 * the account uid. getLocDataList shows the last saved balance. Each server answer in
 * onRefreshEndHandler saves and shows the new balance, then replaces or extends the list. Refresh
 * and load-more each keep one in-flight Request, cleared when its answer arrives, and an isNext of
 * zero marks a refresh.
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
import cn.com.calvelor.www.model.MileageBill;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.DataView;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import yolu.tools.task.TaskListener;
import yolu.tools.volley.Request;

public class WalletMileagePresenter extends PullRefreshPresenter<MileageBill, ResponseEvent<BillResponse<MileageBill>>> {

    private Request refreshRequest = null;
    private Request loadMoreRequest = null;

    @InjectView(R.id.mileage_amount)
    TextView mileageAmountText;

    @InjectView(R.id.mileage_amount_container)
    View mileageAmountContainer;


    public WalletMileagePresenter(@NonNull View view, DataView dataView) {
        super(dataView);

        // Binding has to precede any use of mileageAmountText or mileageAmountContainer, which
        // stay null until then.
        Views.inject(this, view);

        Account account = getAccountManager().getAccount();
        if (account != null) {
            timestampKey = timestampKey + account.getUid();
            balanceKey = balanceKey + account.getUid();
        }
    }

    @Override
    public ArrayList<MileageBill> getDataArray() {
        ArrayList<MileageBill> dataArray = new ArrayList<>();
        if (dataList != null) {
            dataArray.addAll(dataList);
        }
        return dataArray;
    }

    @Override
    public void addDataCollection(Collection<MileageBill> mileageBillCollection) {
        if (mileageBillCollection != null && dataList != null) {
            dataList.addAll(mileageBillCollection);
        }
    }

    @Override
    public void getLocDataList(int limit, TaskListener<ArrayList<MileageBill>> listener) {
        mileageAmountContainer.setVisibility(View.VISIBLE);
        // Reads the balance saved by the last answer, or "0" before one exists, so a value shows
        // before the network replies.
        balance = Float.valueOf(settings.getString(balanceKey, "0"));
        // The cast drops the fraction, so 12.9 is shown as 12.
        mileageAmountText.setText(String.valueOf((int) balance));
    }

    @Override
    public void clearLocData() {
        // FIXME: add clear cache
    }

    @Override
    public void cacheDataList(@NonNull Collection<MileageBill> mileageBills) {
        // FIXME: add local cache
    }

    @Override
    public void onRefreshBegin(PresenterFunction callBack) {
        if (refreshRequest == null) {
            // A refresh sends 0 and zero timestamp and offset; load-more below sends -1 with the
            // caller's values.
            refreshRequest = getAccountManager().getMileageBills(.0f, 0, 0);
        }

        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    @Override
    public void onRefreshMore(long timeStamp, int offset, PresenterFunction callBack) {
        if (loadMoreRequest == null) {
            loadMoreRequest = getAccountManager().getMileageBills(-1f, timeStamp, offset);
        }

        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    @Subscribe
    @Override
    public void onRefreshEndHandler(@NonNull ResponseEvent<BillResponse<MileageBill>> response, PresenterFunction callBack) {
        BillResponse<MileageBill> billResponse = response.getResponse();

        // The matching marker is cleared first, so that kind of pull can start again even when the
        // answer failed.
        if (response.getIsNext() == 0) {
            refreshRequest = null;
        } else {
            loadMoreRequest = null;
        }

        if (billResponse != null) {
            mileageAmountContainer.setVisibility(View.VISIBLE);
            balance = billResponse.getBalance();
            // Saved as a double string such as "40.0", which getLocDataList reads back with
            // Float.valueOf.
            settings.setString(balanceKey, Double.toString(balance));
            mileageAmountText.setText(String.valueOf((int) balance));

            List<MileageBill> mileageBills = billResponse.getBills();
            if (response.getIsNext() == 0) {
                // Old rows are dropped only when the refresh brought bills, but the timestamp is
                // taken from every refresh answer.
                if (mileageBills.size() > 0) {
                    dataList.clear();
                    clearLocData();
                }

                timestamp = billResponse.getTimestamp();
            }

            addDataCollection(mileageBills);

            // An empty page, on refresh or load-more, sets hasMore to false.
            view.setHasMore(!mileageBills.isEmpty());
            view.loadComplete();
            cacheDataList(mileageBills);

        } else {
            // With no body, the error message is shown as a toast and the balance and list stay
            // unchanged.
            NormenexViewUtils.showToast(getActivity(), response.getError().getMessage());
        }

        if (callBack != null) {
            // The callback runs after the view has been updated, on success and error alike.
            callBack.onCallBack();
        }
    }

    public AccountManager getAccountManager() {
        return getActivity().getAccountManager();
    }
}
