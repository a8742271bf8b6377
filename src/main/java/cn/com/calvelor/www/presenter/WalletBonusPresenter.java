/*
 * Shows the user's bonus bills as a pull-to-refresh list, requesting pages from the activity's
 * AccountManager and taking the answers in onRefreshEndHandler, which is marked as a Guava
 * event-bus subscriber. The constructor appends the account uid to the inherited timestampKey and
 * balanceKey, so each account's stored values use their own keys. Refresh and load-more each keep
 * one outstanding Request and start no other until its answer clears it. An isNext of zero marks a
 * refresh answer, which replaces the list when it brings rows; other values append. removeBonus
 * drops one bill by id.
 */
package cn.com.calvelor.www.presenter;

import android.support.annotation.NonNull;

import cn.com.calvelor.www.event.ResponseEvent;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.manager.ProfileManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BonusBill;
import cn.com.calvelor.www.model.BonusResponse;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.DataView;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import yolu.tools.task.TaskListener;
import yolu.tools.volley.Request;

public class WalletBonusPresenter extends PullRefreshPresenter<BonusBill, ResponseEvent<BonusResponse>> {

    private Request refreshRequest = null;
    private Request loadMoreRequest = null;

    public WalletBonusPresenter(DataView dataView) {
        super(dataView);
        Account account = getActivity().getAccountManager().getAccount();
        // With no account, the keys keep their base values without a uid suffix.
        if (account != null) {
            timestampKey = timestampKey + account.getUid();
            balanceKey = balanceKey + account.getUid();
        }
    }

    @Override
    public ArrayList<BonusBill> getDataArray() {
        ArrayList<BonusBill> dataArray = new ArrayList<>();
        if (dataList != null) {
            dataArray.addAll(dataList);
        }

        return dataArray;
    }

    @Override
    public void addDataCollection(Collection<BonusBill> bonusBillCollection) {
        if (bonusBillCollection != null && dataList != null) {
            dataList.addAll(bonusBillCollection);
        }
    }

    @Override
    public void getLocDataList(int limit, TaskListener<ArrayList<BonusBill>> listener) {

    }

    @Override
    public void clearLocData() {
        // FIXME: add clear cache
    }

    @Override
    public void cacheDataList(@NonNull Collection<BonusBill> bonusBills) {
        // FIXME: add local cache
    }

    @Override
    public void onRefreshBegin(PresenterFunction callBack) {
        if (refreshRequest == null) {
            // A refresh sends 0 for the float argument and zeros for timestamp and offset;
            // load-more sends -1 with the caller's timestamp and offset.
            refreshRequest = getAccountManager().getBonusBills(.0f, 0, 0);
        }

        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    @Override
    public void onRefreshMore(long timeStamp, int offset, PresenterFunction callBack) {
        if (loadMoreRequest == null) {
            loadMoreRequest = getAccountManager().getBonusBills(-1f, timeStamp, offset);
        }

        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    @Subscribe
    @Override
    public void onRefreshEndHandler(@NonNull ResponseEvent<BonusResponse> response, PresenterFunction callBack) {
        BonusResponse bonusResponse = response.getResponse();

        // The matching in-flight marker is cleared first, so the next pull of that kind can start
        // even after an error.
        if (response.getIsNext() == 0) {
            refreshRequest = null;
        } else {
            loadMoreRequest = null;
        }

        if (bonusResponse != null) {
            List<BonusBill> billList = bonusResponse.getBonusPackages();
            if (response.getIsNext() == 0) {
                // Old rows are dropped only when the refresh brought rows, yet the timestamp is
                // taken from every refresh answer, empty ones included.
                if (billList.size() > 0) {
                    dataList.clear();
                    clearLocData();
                }
                timestamp = bonusResponse.getTimestamp();
            }

            // After an empty refresh nothing is added and the old rows stay, while hasMore becomes
            // false.
            addDataCollection(billList);

            view.setHasMore(!billList.isEmpty());
            view.loadComplete();
            cacheDataList(billList);

        } else {
            // With no body, the error message is shown as a toast and the list and view are left
            // as they were.
            NormenexViewUtils.showToast(getActivity(), response.getError().getMessage());
        }

        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    public AccountManager getAccountManager() {
        return getActivity().getAccountManager();
    }

    public ProfileManager getProfileManager() {
        return getActivity().getToken().getProfileManager();
    }

    public void removeBonus(String billId) {
        // Removes only the first bill whose id equals billId, and a missing id changes nothing.
        // The size is read before taking the lock; the scan and the removal both run while holding
        // the presenter's own monitor.
        if (dataList != null) {
            int dataSize = dataList.size();
            int deletePos = -1;
            synchronized (WalletBonusPresenter.this) {
                for (int i = 0; i < dataSize; ++i) {
                    BonusBill bill = dataList.get(i);
                    if (bill != null && billId.equals(bill.getId())) {
                        deletePos = i;
                        break;
                    }
                }
                if (deletePos >= 0) {
                    dataList.remove(deletePos);
                }
            }
        }
    }
}
