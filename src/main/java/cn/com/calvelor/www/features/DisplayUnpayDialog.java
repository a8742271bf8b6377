/*
 * Asks the user to confirm cancelling an unpaid bus or shuttle order and, for the bus type, sends
 * the cancellation through the contract manager. A successful cancellation is announced on the
 * application event bus with an AbolishUnpayContractEvent and a toast, and a failure shows the
 * server message when one is given. With setFinishable(true), the hosting activity is closed after
 * either outcome; the flag is read when the response arrives.
 */
package cn.com.calvelor.www.features;

import android.app.Activity;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.features.events.AbolishUnpayContractEvent;
import cn.com.calvelor.www.manager.ContractManager;

import com.litesuits.common.utils.ToastUtil;

import halo.views.halo.HaloProgressDialog;
import halo.views.halo.dialog.CustomDialogBuilder;
import halo.views.halo.dialog.CustomDialogCallback;
import halo.views.halo.dialog.DialogLine;

import java.util.List;

/**
 * 班车/班线待付款
 *
 */
public class DisplayUnpayDialog {

    /**
     * The ordinal of this enum is sent as the event type, so BUS is 0 and SHUTTLE is 1; reordering
     * the constants changes what listeners receive.
     */
    public enum UnpayType {
        BUS, SHUTTLE
    }

    private Activity activity;
    private ContractManager contractManager;
    private HaloProgressDialog progressDialog;
    /**
     * When true, the activity is finished after the cancel response, whether it succeeded or not.
     */
    private boolean finishable;
    private UnpayType type;
    /**
     * Stored by dislpay so the dialog callback and the response listener use the id of the order
     * being shown.
     */
    private String contractId;

    /**
     * construct
     *
     * @param activity
     * @param type
     */
    public DisplayUnpayDialog(Activity activity, UnpayType type) {
        this.activity = activity;
        this.type = type;

        this.contractManager = ((NormenexApplication) this.activity.getApplicationContext()).getContractManager();
        this.progressDialog = new HaloProgressDialog(this.activity);
    }

    /**
     * 设置是否完成
     *
     * @param finishable
     */
    public void setFinishable(boolean finishable) {
        this.finishable = finishable;
    }

    /**
     * 显示对话框
     */
    public void dislpay(String contractId) {
        this.contractId = contractId;
        CustomDialogBuilder builder = new CustomDialogBuilder(this.activity);
        builder.title(R.string.label_text_27);
        builder.msg(R.string.label_text_28);
        builder.positive(R.string.label_text_29);
        builder.negative(R.string.label_text_30);
        // The dialog cannot be cancelled by back or outside taps, so the user must pick a button.
        builder.cancelable(false);
        builder.show(new CustomDialogCallback() {
            @Override
            public boolean onCustomDialogCallback(List<DialogLine> lines, boolean isPositiveButton) {
                // Returns true for both buttons; a negative choice sends no request.
                boolean flag = true;
                if (isPositiveButton) {
                    if (DisplayUnpayDialog.this.type == UnpayType.BUS) {
                        DisplayUnpayDialog.this.contractManager.contractCancelPay(DisplayUnpayDialog.this.contractId, new NormenexRequestListener() {
                            @Override
                            public void onResponse(Object response, AttachData pagination, NormenexError error) {
                                // The response is read as a contract id, and a non-null value is
                                // treated as success.
                                String contractId = (String) response;
                                if (DisplayUnpayDialog.this.progressDialog != null && DisplayUnpayDialog.this.progressDialog.isShowing()) {
                                    DisplayUnpayDialog.this.progressDialog.dismiss();
                                }
                                if (contractId != null) {
                                    NormenexApplication application = (NormenexApplication) DisplayUnpayDialog.this.activity.getApplicationContext();
                                    AbolishUnpayContractEvent event = new AbolishUnpayContractEvent();
                                    // The event carries the id held by this object rather than the
                                    // one in the response.
                                    event.contractId = DisplayUnpayDialog.this.contractId;
                                    event.isAbolishSuccess = true;
                                    event.type = DisplayUnpayDialog.this.type.ordinal();
                                    application.getEventBus().post(event);
                                    ToastUtil.getInstance().showToastLong(DisplayUnpayDialog.this.activity, R.string.toast_order_cancel_success_text);
                                } else {
                                    if (error != null) {
                                        ToastUtil.getInstance().showToastLong(DisplayUnpayDialog.this.activity, error.getMessage());
                                    }
                                }
                                // Finishing happens after the toast is queued, on success and on
                                // failure alike.
                                if (DisplayUnpayDialog.this.finishable) {
                                    DisplayUnpayDialog.this.activity.finish();
                                }
                            }
                        });
                    } else if (DisplayUnpayDialog.this.type == UnpayType.SHUTTLE) {
                    }
                }
                return flag;
            }
        });
    }
}
