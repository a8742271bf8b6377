/*
 * Starts RealTimePositionActivity for a contract, putting the contract id and screen title into
 * the intent extras under "contract_id" and "title". display stores both and launches at once.
 */
package cn.com.calvelor.www.features;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.calvelor.www.activity.RealTimePositionActivity;

/**
 * *
 * 班车实时位置显示
 */
public class DisplayBusRealtimeLocation {

    private String contractId;
    private String title;
    private Context context;

    public DisplayBusRealtimeLocation(Context context) {
        this.context = context;
    }

    /**
     * Each call overwrites the stored values and starts a new activity, with no null checks on
     * either string.
     */
    public void display(String contractId, String title) {
        this.contractId = contractId;
        this.title = title;
        startRealTimeActivity();
    }

    private void startRealTimeActivity() {
        Intent intent = new Intent(context, RealTimePositionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("contract_id", contractId);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


}
