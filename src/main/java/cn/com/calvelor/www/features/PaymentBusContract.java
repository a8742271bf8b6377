/*
 * Fetches the payment summary of a contract and opens the payment screen with it. pay records the
 * id, sends the request with this object as listener, and shows a progress dialog. onResponse
 * hides the dialog. On success it packs the route names, station short names, line code and a
 * generated payment contract into extras and starts PaymentActivity. On failure it toasts the
 * error message.
 */
package cn.com.calvelor.www.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.calvelor.www.activity.PaymentActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.response.PayContractMultiSummaryResponse;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import halo.views.halo.HaloProgressDialog;

public class PaymentBusContract implements NormenexRequestListener<PayContractMultiSummaryResponse> {

    private String contractId;
    private Activity activity;
    private HaloProgressDialog progressDialog;

    public PaymentBusContract(Activity activity) {
        this.activity = activity;
        this.progressDialog = new HaloProgressDialog(this.activity);
        this.progressDialog.setProgressStyle(0);
    }

    public void pay(String contractId) {
        this.contractId = contractId;
        // The cast only works if the application object is a NormenexApplication.
        NormenexApplication application = (NormenexApplication) activity.getApplicationContext();
        application.getContractManager().getPayContractSummaryInfo(contractId, this);
        progressDialog.show();
    }

    @Override
    public void onResponse(PayContractMultiSummaryResponse response, AttachData attachData, NormenexError error) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A non-null response must also return non-null departure and destination objects, because
        // their short names are read directly.
        if (response != null) {

            Bundle bundle = new Bundle();

            bundle.putString("PathFirstName", response.getDepartureName());
            bundle.putString("PathLastName", response.getDestinationName());
            bundle.putString("DepartStationName", response.getDeparture().getShortName());
            bundle.putString("DestStationName", response.getDestination().getShortName());
            bundle.putString("LineCode", response.getLineCode());
            bundle.putSerializable("PaymentContract", response.generatePaymentContract());

            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtras(bundle);

            activity.startActivity(intent);
        } else {
            // If both the response and the error are null, nothing is shown to the user.
            if (error != null) {
                NormenexViewUtils.showToast(activity, error.getMessage());
            }
        }
    }
}
