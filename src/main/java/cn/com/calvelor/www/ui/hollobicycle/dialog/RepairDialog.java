/*
 * Offers four repair and help choices in a dialog. Three buttons open web pages from UrlConstants
 * and one opens BicycleRepairActivity, and each then dismisses the dialog. Cancelling the dialog
 * unbinds its views.
 */
package cn.com.calvelor.www.ui.hollobicycle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.data.remote.UrlConstants;
import cn.com.calvelor.www.ui.common.activitys.WebViewActivity;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleRepairActivity;

public class RepairDialog extends Dialog implements DialogInterface.OnCancelListener {
    private View contentView;
    private Unbinder unbinder;

    public RepairDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(context, R.layout.dialog_repair_view, null);
        unbinder = ButterKnife.bind(this, contentView);
        this.setContentView(contentView);
        this.setOnCancelListener(this);
    }

    @OnClick({R.id.repair_no_unlock_btn, R.id.repair_bike_btn, R.id.repair_contract_service_btn, R.id.repair_user_guide_btn})
    void onClick(View view) {
        // Each of the four buttons opens its screen before the dialog is dismissed, and dismissing
        // does not run onCancel.
        switch (view.getId()) {
            case R.id.repair_no_unlock_btn:
                WebViewActivity.start(getContext(), UrlConstants.BICYCLE_LOCK_NOT_OPEN);
                break;
            case R.id.repair_bike_btn:
                BicycleRepairActivity.start(getContext());
                break;
            case R.id.repair_contract_service_btn:
                WebViewActivity.start(getContext(), UrlConstants.BICYCLE_SERVICE);
                break;
            case R.id.repair_user_guide_btn:
                WebViewActivity.start(getContext(), UrlConstants.BICYCLE_USAGE_HELP);
                break;
        }
        dismiss();
    }

    /**
     * Runs on the back key or a touch outside, since both cancel this dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        unbinder.unbind();
    }

    /**
     * Creates and shows a new dialog on each call.
     */
    public static void showRepair(Context context) {
        new RepairDialog(context).show();
    }
}
