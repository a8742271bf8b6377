/*
 * Loads bus contracts for a screen, either from a local record store or page by page through the
 * contract manager, and hands each batch to one registered listener tagged as database, new or
 * more data. Each server reply is also written back to the store: a first page wipes the usable
 * contracts and bus vouchers before saving, while later pages only add. The isLoading flag lets
 * one remote request run at a time. The timestamp and cursor kept from each reply feed the next
 * call, and setOnDataResultListener is meant to come before any load.
 */
package cn.com.calvelor.www.presenter;

import android.content.Context;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.features.datarecord.ContractRecorder;
import cn.com.calvelor.www.features.datarecord.VoucherRecorder;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.SeatDate;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.response.ContractMultiResponse;

import java.util.ArrayList;
import java.util.List;

public class BusContractPresenter implements NormenexRequestListener<ContractMultiResponse> {

    /**
     * Declared order matters: onResponse picks the type by indexing values() with pageIndex, so
     * NEW_DATA must stay at 0 and MORE_DATA at 1.
     */
    public static enum ResultType{
        NEW_DATA,
        MORE_DATA,
        DB_DATA
    }

    public static interface OnDataResultListener{
        void onDataResult(List<ContractMulti> result, ResultType type, int totalOrigin,NormenexError error);
    }

    private Context context;
    private OnDataResultListener resultListener;
    /**
     * Set before each remote request and cleared at the end of onResponse; a load call made
     * meanwhile returns without doing anything.
     */
    private boolean isLoading;
    private int pageSize = 1;
    private long lastTimestamp;
    private long lastCursorId;
    private int pageIndex;

    public BusContractPresenter(Context context){
        // The application context is kept because it is later cast to NormenexApplication.
        this.context = context.getApplicationContext();
    }

    public void loadLocalData(){
        ContractRecorder contractRecorder = new ContractRecorder(context);
        List<ContractMulti> contractMultis = contractRecorder.findContractMulti(ContractRecorder.Status.USABLE);
        if(resultListener != null){
            // A missing result from the store is replaced by an empty list, so the listener never
            // gets null for DB_DATA; the total is passed as 0.
            resultListener.onDataResult(contractMultis == null ? new ArrayList<ContractMulti>() : contractMultis,ResultType.DB_DATA,0,null);
        }
    }

    public void loadNewData(){
        if(isLoading) return;
        isLoading = true;

        // A fresh load restarts from cursor 0 but keeps the timestamp from the last reply, while
        // loadMoreData does the opposite: it zeroes the timestamp and keeps the cursor of the last
        // contract received.
        lastCursorId = 0;
        pageIndex = 0;
        ((NormenexApplication)context).getContractManager().getContractMultiList(lastTimestamp,lastCursorId,pageIndex,pageSize,this);
    }

    public void loadMoreData(){
        if (isLoading) return;
        isLoading = true;

        lastTimestamp = 0;
        pageIndex = 1;
        ((NormenexApplication)context).getContractManager().getContractMultiList(lastTimestamp,lastCursorId,pageIndex,pageSize,this);
    }

    public void deleteData(String contractId) {
        ContractRecorder contractRecorder = new ContractRecorder(context);
        contractRecorder.removContractMulti(contractId, ContractRecorder.Status.USABLE);
    }

    public void addContractMulti(ContractMulti contractMulti) {
        ContractRecorder contractRecorder = new ContractRecorder(context);
        contractRecorder.saveContractMulti(contractMulti, ContractRecorder.Status.USABLE);
    }

    @Override
    public void onResponse(ContractMultiResponse object, AttachData attach, NormenexError error) {
        // pageIndex 0, set by loadNewData, gives NEW_DATA, and 1, set by loadMoreData, gives
        // MORE_DATA.
        ResultType type = ResultType.values()[pageIndex];
        if(object == null || object.getContracts() == null) {
            resultListener.onDataResult(null,type,0,error);
        } else {
            lastTimestamp = object.getTimestamp();
            List<ContractMulti> contracts = object.getContracts();
            int total = contracts.size();
            resultListener.onDataResult(contracts,type,total,error);

            ContractRecorder contractRecorder = new ContractRecorder(context);
            // Only a first page clears the stored usable contracts, so a refresh replaces them and
            // a later page adds to them.
            if(type == ResultType.NEW_DATA)
                contractRecorder.removeContractMultis(ContractRecorder.Status.USABLE);
            contractRecorder.saveContractMulti(contracts, ContractRecorder.Status.USABLE);
            saveVouchers(contracts,type);

            // The last contract's cursor id becomes the starting point for the next loadMoreData;
            // an empty page leaves the cursor as it was.
            if(total != 0)lastCursorId = contracts.get(total - 1).getCursorId();
        }
        isLoading = false;
    }

    /**
     * Each contract yields one bus voucher per seat date it holds, and for a NEW_DATA batch the
     * usable bus vouchers are removed first. For example, two contracts with three and one seat
     * dates add four vouchers.
     */
    private void saveVouchers(List<ContractMulti> contractMultis, ResultType type) {
        if(contractMultis != null) {
            VoucherRecorder voucherRecorder = new VoucherRecorder(context);
            if(type == ResultType.NEW_DATA)
                voucherRecorder.removeVouchers(VoucherRecorder.Category.CATEGORY_BUS, VoucherRecorder.Status.USABLE);
            for (ContractMulti contractMulti : contractMultis) {
                for (SeatDate seatDate : contractMulti.getContract().getDateSeats()) {
                    voucherRecorder.addVoucher(new TicketMulti(seatDate,contractMulti), VoucherRecorder.Category.CATEGORY_BUS, VoucherRecorder.Status.USABLE);
                }
            }
        }
    }

    public void setOnDataResultListener(OnDataResultListener listener){
        resultListener = listener;
    }

}
