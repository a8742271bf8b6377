/*
 * Pull-to-refresh presenter for one user's contracts, built on PullRefreshPresenter: it starts
 * refresh and load-more requests through the contract manager and handles the reply event that
 * comes back. The event's isNext value decides whether a reply replaces the list or appends to it.
 * The refreshRequest and moreRequest fields are held from the call until the matching reply
 * arrives, so a second refresh or load-more issued meanwhile is not sent again.
 */
package cn.com.calvelor.www.presenter;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.event.ContractMultiResponseEvent;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.response.ContractMultiResponse;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.DataView;

import java.util.ArrayList;
import java.util.Collection;

import yolu.tools.task.TaskListener;
import yolu.tools.volley.Request;

public class ContractMultiPresenter extends PullRefreshPresenter<ContractMulti, ContractMultiResponseEvent> {
    private Request refreshRequest;
    private Request moreRequest;
    private long lastTimestamp = 0;
    private int pageSize = 1;
    private ContractManager contractManager;
    private String systemErrorMessage;
    private String userId;


    /**
     * The contract manager and the fallback error text are taken from the view's activity, so the
     * view must already be attached to one.
     */
    public ContractMultiPresenter(DataView view, String uid) {
        super(view);

        userId = uid;
        contractManager = getActivity().getContractManager();
        systemErrorMessage = getActivity().getString(R.string.error_system);
    }


    @Override
    public void onRefreshEndHandler(@NonNull ContractMultiResponseEvent object, PresenterFunction function) {
        // An isNext of 0 marks a reply to onRefreshBegin, which always passes 0; any other value
        // is treated as a load-more reply.
        switch (object.getIsNext()) {
            case 0:
                handleRefreshResponse(object);
                break;
            default:
                handleMoreResponse(object);
                break;
        }

        if (function != null)
            function.onCallBack();
    }


    @Override
    public ArrayList<ContractMulti> getDataArray() {
        ArrayList<ContractMulti> contractMultis = new ArrayList<>();
        if (dataList != null)
            contractMultis.addAll(dataList);
        return contractMultis;
    }

    /**
     * Removes the contract with this id from the shown list, then deletes this user's rows for it
     * from the ticket_multi_list table. The loop stops at the first match, so only one entry is
     * removed and iteration does not go on over a list that was just changed.
     */
    public void delectContract(String contractId) {
        if (TextUtils.isEmpty(contractId))
            return;

        if (dataList != null && dataList.size() != 0) {
            for (ContractMulti contractMulti : dataList) {
                if (contractId.equals(contractMulti.getContract().getContractId())) {
                    dataList.remove(contractMulti);
                    break;
                }
            }
        }

        SQLiteDatabase db = contractManager.getOpenHelper().getWritableDatabase();
        db.delete("ticket_multi_list", "uid=? AND contract_id=?", new String[]{userId, contractId});

    }


    @Override
    public void cacheDataList(@NonNull Collection<ContractMulti> dataList) {
    }

    @Override
    public void addDataCollection(Collection<ContractMulti> DataList) {
        // Adds nothing when either collection is null.
        if (DataList != null && dataList != null)
            dataList.addAll(DataList);
    }

    @Override
    public void getLocDataList(int Msg, final TaskListener<ArrayList<ContractMulti>> listener) {
        contractManager.getLocalContractMulti(userId, listener);
    }

    @Override
    public void clearLocData() {

    }

    @Override
    public void onRefreshBegin(PresenterFunction function) {
        // Only one refresh is in flight at a time: the request is kept until handleRefreshResponse
        // clears it.
        if (refreshRequest == null) {
            refreshRequest = contractManager.getContractMultiList(Long.MIN_VALUE, Long.MIN_VALUE, 0, pageSize, userId);
        }
        if (function != null)
            function.onCallBack();

    }

    @Override
    public void onRefreshMore(long refreshId, int isNext, PresenterFunction function) {
        if (moreRequest == null)
            moreRequest = contractManager.getContractMultiList(Long.MIN_VALUE, refreshId, isNext, pageSize, userId);
        if (function != null)
            function.onCallBack();
    }


    private void handleRefreshResponse(ContractMultiResponseEvent responseEvent) {
        refreshRequest = null;
        ContractMultiResponse object = responseEvent.getResponse();
        if (object != null) {
            lastTimestamp = object.getTimestamp();

            // A refresh replaces the whole list, and hasMore stays true while the refreshed list
            // is not empty.
            dataList.clear();
            addDataCollection(object.getContracts());
            view.setHasMore(!dataList.isEmpty());
            view.loadComplete();
        } else {
            NormenexViewUtils.showToast(getActivity(), responseEvent.getErrorMessage(systemErrorMessage));
            view.loadComplete();
        }
    }

    private void handleMoreResponse(ContractMultiResponseEvent responseEvent) {
        moreRequest = null;
        ContractMultiResponse object = responseEvent.getResponse();
        if (object != null) {
            addDataCollection(object.getContracts());
            // Load-more ends when a page comes back empty.
            view.setHasMore(!object.getContracts().isEmpty());
            view.loadComplete();
        } else {
            NormenexViewUtils.showToast(getActivity(), responseEvent.getErrorMessage(systemErrorMessage));
        }
    }
}
