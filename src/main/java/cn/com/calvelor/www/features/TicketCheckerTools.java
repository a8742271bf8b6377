/*
 * Sends locally recorded checked bus vouchers to the server and deletes them locally once the
 * server accepts them. The constructor keeps the application context and builds the uploader,
 * which loads the checked bus vouchers from the recorder. uploadCheckedTickets turns that list
 * into check entities and sends them through the contract manager. A response code of 0 removes
 * the same vouchers from the recorder.
 */
package cn.com.calvelor.www.features;

import android.content.Context;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.features.datarecord.VoucherRecorder;
import cn.com.calvelor.www.features.tickets.CheckEntity;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.model.Voucher;

import java.util.ArrayList;
import java.util.List;

public class TicketCheckerTools {

    private Context appContext;
    private CheckedTicketUploader uploader;

    /**
     * checkedVouchers is loaded only in this class's constructor, so each upload sends that same
     * list. Vouchers checked after construction are not included.
     */
    class CheckedTicketUploader {
        private VoucherRecorder recorder;
        private List<Voucher> checkedVouchers;

        private CheckedTicketUploader() {
            recorder = new VoucherRecorder(TicketCheckerTools.this.appContext);
            checkedVouchers = recorder.findVouchers(VoucherRecorder.Category.CATEGORY_BUS, VoucherRecorder.Status.CHECKED);
        }

        private void upload() {
            // A null or empty list sends no request.
            if (checkedVouchers == null || checkedVouchers.size() == 0) return;

            // The cast requires the application context to be a NormenexApplication.
            NormenexApplication application = (NormenexApplication) TicketCheckerTools.this.appContext;
            ContractManager contractManager = application.getContractManager();
            List<CheckEntity> check = new ArrayList<>();
            for (Voucher v : checkedVouchers) {
                CheckEntity entity = new CheckEntity();
                // A voucher that is not a TicketMulti is still sent, as an entity with no contract
                // id or departure time.
                if (v instanceof TicketMulti) {
                    TicketMulti ticket = (TicketMulti) v;
                    entity.setContractId(ticket.getContractId());
                    entity.setDepartAt(ticket.getDeptAt());
                }
                check.add(entity);
            }

            contractManager.checkBusTickets(check, new NormenexRequestListener() {
                @Override
                public void onResponse(Object data, AttachData attachData, NormenexError error) {
                    // This cast assumes the data is a String or null.
                    onCheckResult((String) data, attachData, error);
                }

                public void onCheckResult(String data, AttachData attachData, NormenexError error) {
                    // Only code 0 clears the vouchers; any other code keeps them for a later
                    // upload. attachData must be non-null here.
                    if (attachData.getCode() == 0) {
                        recorder.removeVouchers(checkedVouchers,
                                VoucherRecorder.Category.CATEGORY_BUS,
                                VoucherRecorder.Status.CHECKED);
                    }
                }
            });
        }
    }

    public TicketCheckerTools(Context appContext) {
        this.appContext = appContext.getApplicationContext();

        // The uploader must be created after appContext is set, because its constructor reads
        // appContext.
        this.uploader = new CheckedTicketUploader();
    }

    public void uploadCheckedTickets() {
        uploader.upload();
    }
}
