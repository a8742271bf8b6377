/*
 * Asks the user to confirm an order is paid, then queries its pay status and reports the outcome.
 * confirmPayNow stores the contract id and callback, then shows one shared confirm dialog wired to
 * the listener for the PayType fixed at construction. Whichever button is pressed, that listener
 * shows a non-cancelable progress dialog, sends searchPayStatusForBus through the application's
 * contract manager and closes the confirm dialog. The reply dismisses the progress dialog, shows
 * the server message for a negative code after a positive press, and passes a code of 0 to
 * ConfirmPayListener.
 */
package cn.com.calvelor.www.features;

import android.app.Dialog;
import android.content.Context;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.features.extra.ExtraData;
import cn.com.calvelor.www.features.extra.OnResponseExtraListener;

import halo.views.halo.HaloProgressDialog;
import halo.views.halo.dialog.CustomDialogBuilder;
import halo.views.halo.dialog.CustomDialogListener;

/**
 * <p/>
 * 确认支付的工具类.
 * 支持班车.旅游.城际拼车
 */
public class ConfirmPayTool {

    /**
     * Replaced by each confirmPayNow call. When it is null, a code-0 reply is dropped silently.
     */
    private ConfirmPayListener confirmListener;

    public static enum PayType {
        BUS, SHUTTLE, TRAVEL
    }

    /**
     * True when the positive button was pressed. It is read when the status reply arrives and
     * cleared after an error message is shown.
     */
    private boolean confirmed;
    private Context context;
    private PayType payType;
    private String contractId;
    private HaloProgressDialog progressDialog;
    private CustomDialogBuilder dialogBuilder;
    private BusPayDialogListener busPayListener;
    private ShuttlePayDialogListener shuttlePayListener;
    private TravelPayDialogListener travelPayListener;


    /**
     * The progress dialog and confirm dialog are built once here and reused by every call. Later
     * the application context is cast to NormenexApplication, so any other application class
     * throws ClassCastException.
     */
    public ConfirmPayTool(Context context, PayType payType) {
        this.context = context;
        this.payType = payType;
        progressDialog = new HaloProgressDialog(context);
        initDialogs();
    }


    /**
     * One builder serves all pay types. It is set non-cancelable and ignores outside touches, so
     * the user must press one of its two buttons. The three listeners are created here, ahead of
     * any confirmPayNow call.
     */
    private void initDialogs() {
        dialogBuilder = new CustomDialogBuilder(context);
        dialogBuilder.cancelable(false);
        dialogBuilder.title("请确认您已支付当前订单？");
        dialogBuilder.msg("");
        dialogBuilder.canceledOnTouchOutside(false);
        dialogBuilder.positive(R.string.dialog_btn_text_1);
        dialogBuilder.negative(R.string.dialog_btn_text_2);

        busPayListener = new BusPayDialogListener();
        shuttlePayListener = new ShuttlePayDialogListener();
        travelPayListener = new TravelPayDialogListener();
    }

    /**
     * Builds a fresh one-button dialog per call. Its only button just dismisses it.
     */
    private void showMessageDialog(String message) {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.titleEnabled(true);
        builder.canceledOnTouchOutside(false);
        builder.title("支付");
        builder.msg(message);
        builder.positive("确定");
        builder.btnMode(1);
        builder.show(new CustomDialogListener() {
            @Override
            public void onDialogAction(Dialog dialog, boolean isPositive) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Overwrites contractId, confirmListener and the dialog target. A second call before the first
     * reply arrives changes what that reply is matched against. A null payType shows nothing.
     */
    public void confirmPayNow(String contractId, ConfirmPayListener l) {
        this.contractId = contractId;
        this.confirmListener = l;

        if (payType == PayType.BUS) {
            dialogBuilder.show(busPayListener);
        } else if (payType == PayType.SHUTTLE) {
            dialogBuilder.show(shuttlePayListener);
        } else if (payType == PayType.TRAVEL) {
            dialogBuilder.show(travelPayListener);
        }
    }

    /**
     * Runs for either button. isPositive only decides whether a later error message is shown; the
     * status query is sent in both cases.
     */
    class TravelPayDialogListener implements CustomDialogListener {
        @Override
        public void onDialogAction(Dialog dialog, boolean isPositive) {
            confirmed = isPositive;
            // Made non-cancelable so it stays up until the reply arrives, which restores
            // cancelability before dismissing it.
            progressDialog.show();
            progressDialog.setCancelable(false);


            OnResponseExtraListener listener = new OnResponseExtraListener() {
                @Override
                public void onResponseExtra(Object response, ExtraData extraData, NormenexError error, AttachData attach) {

                    if (progressDialog != null) {
                        progressDialog.setCancelable(true);
                        progressDialog.dismiss();
                    }

                    // Outcomes by case: a positive press with code -1 shows the message and resets
                    // confirmed. A negative press with code -1 does nothing. Code 0 after either
                    // button calls the listener with response, extra data and error. Any positive
                    // code does nothing.
                    if (confirmed && attach.getCode() < 0) {
                        showMessageDialog(attach.getMsg());
                        confirmed = false;
                    } else if (attach.getCode() == 0) {
                        if (null != confirmListener) {
                            confirmListener.onConfirmPay(response, extraData, error);
                        }
                    }

                }
            };

            NormenexApplication application = (NormenexApplication) context.getApplicationContext();
            // The reply goes to the listener above, which reads the contractId stored by
            // confirmPayNow.
            application.getContractManager().searchPayStatusForBus(contractId, listener);

            // The confirm dialog closes right after the request is sent, leaving only the progress
            // dialog up until the reply.
            dialog.dismiss();
        }
    }

    /**
     * Same flow and outcome rules as TravelPayDialogListener, including the same
     * searchPayStatusForBus query.
     */
    class ShuttlePayDialogListener implements CustomDialogListener {

        @Override
        public void onDialogAction(Dialog dialog, boolean isPositive) {

            confirmed = isPositive;
            progressDialog.show();
            progressDialog.setCancelable(false);


            OnResponseExtraListener listener = new OnResponseExtraListener() {

                @Override
                public void onResponseExtra(Object response, ExtraData extra, NormenexError error, AttachData attach) {


                    if (progressDialog != null) {
                        progressDialog.setCancelable(true);
                        progressDialog.dismiss();
                    }

                    if (confirmed && attach.getCode() < 0) {
                        showMessageDialog(attach.getMsg());
                        confirmed = false;
                    } else if (attach.getCode() == 0) {
                        if (null != confirmListener) {
                            confirmListener.onConfirmPay(response, extra, error);
                        }
                    }

                }
            };

            NormenexApplication application = (NormenexApplication) context.getApplicationContext();
            application.getContractManager().searchPayStatusForBus(contractId, listener);

            dialog.dismiss();

        }
    }

    /**
     * Same flow and outcome rules as TravelPayDialogListener, sending the same status query for
     * the stored contract.
     */
    class BusPayDialogListener implements CustomDialogListener {

        @Override
        public void onDialogAction(Dialog dialog, boolean isPositive) {

            confirmed = isPositive;
            progressDialog.show();
            progressDialog.setCancelable(false);


            OnResponseExtraListener listener = new OnResponseExtraListener() {

                @Override
                public void onResponseExtra(Object response, ExtraData extra, NormenexError error, AttachData attach) {


                    if (progressDialog != null) {
                        progressDialog.setCancelable(true);
                        progressDialog.dismiss();
                    }

                    if (confirmed && attach.getCode() < 0) {
                        showMessageDialog(attach.getMsg());
                        confirmed = false;
                    } else if (attach.getCode() == 0) {
                        if (null != confirmListener) {
                            confirmListener.onConfirmPay(response, extra, error);
                        }
                    }

                }
            };

            NormenexApplication application = (NormenexApplication) context.getApplicationContext();
            application.getContractManager().searchPayStatusForBus(contractId, listener);

            dialog.dismiss();

        }
    }


    /**
     * Called only when the status code is 0. extra arrives typed as Object and error is passed
     * through as received.
     */
    public interface ConfirmPayListener {
        void onConfirmPay(Object response, Object extra, NormenexError error);
    }

}
