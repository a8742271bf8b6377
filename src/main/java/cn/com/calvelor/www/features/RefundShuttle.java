/*
 * Asks the user to confirm a shuttle-ticket refund, then sends it. refund stores the ticket and
 * shows a dialog with the ticket's refund message. The request is sent only when the user confirms
 * and the refundable flag equals 1, and a progress dialog is shown meanwhile. onResponse hides
 * that dialog and passes the outcome, the stored ticket and any error to the optional listener.
 */
package cn.com.calvelor.www.features;

import android.app.Activity;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.model.ShuttleTicket;

import halo.views.halo.HaloProgressDialog;
import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

public class RefundShuttle implements NormenexRequestListener<String> {

    public interface OnRefundListener {
        /**
         * result is true whenever the server returned any non-null response; the error is passed
         * on separately.
         */
        void onRefunded(boolean result, ShuttleTicket ticket, NormenexError error);
    }

    private ShuttleTicket ticket;
    private OnRefundListener refundListener;
    private Activity activity;
    private HaloProgressDialog progressDialog;

    public RefundShuttle(Activity activity) {
        this.activity = activity;
        this.progressDialog = new HaloProgressDialog(this.activity);
    }

    public void setOnRefundListener(OnRefundListener refundListener) {
        this.refundListener = refundListener;
    }

    /**
     * A null ticket is ignored: no dialog appears and the listener is never called.
     */
    public void refund(ShuttleTicket ticket) {
        if (ticket != null) {
            this.ticket = ticket;
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        ConfirmDialogBuilder db = new ConfirmDialogBuilder(activity);
        // A flag of 0 gives a single-button dialog that only shows the message.
        if (ticket.getRefundable() == 0) {
            // only the positive button
            db.btnMode(1);
        } else {
            db.negative(R.string.cancel);
        }
        db.msg(ticket.getRefundMsg()).titleEnabled(false).positive(R.string.ok)
                .show(new ConfirmDialogCallback() {
                    @Override
                    public boolean onConfirmDialogCallback(boolean ok) {
                        if (ok) {
                            // For any flag other than 1, confirming just closes the dialog. No
                            // request is sent, so onResponse and the listener are never reached.
                            if (1 == ticket.getRefundable()) {
                                NormenexApplication application = (NormenexApplication) activity.getApplicationContext();
                                application.getContractManager().refundShuttleTickets(ticket.getContractId(), RefundShuttle.this);
                                progressDialog.show();
                            }
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onResponse(String response, AttachData attachData, NormenexError error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Success is judged only by the response being non-null, not by the error being null.
        boolean result = response != null;
        if (refundListener != null) {
            refundListener.onRefunded(result, ticket, error);
        }
    }
}
