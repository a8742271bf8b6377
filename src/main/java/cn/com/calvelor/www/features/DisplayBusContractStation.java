/*
 * Opens the station map for a bus contract, centred on its departure or destination station
 * according to the Type given at construction. display keeps the contract and calls
 * openStationMap. When the network is up, that method requests the line detail by contract id and
 * shows a progress dialog. The reply dismisses the dialog, then either starts StationMapActivity
 * with the full station list and the chosen station's index, or shows the error message as a
 * toast.
 */
package cn.com.calvelor.www.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.StationMapActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.LineDetail;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import halo.views.halo.HaloProgressDialog;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.DeviceUtils;

/*******************************************************
 * 显示班车线路的站点.
 ******************************************************/
public class DisplayBusContractStation {

    public static enum Type {
        DEPART, DEST
    }

    private Activity activity;
    private Type type;
    private HaloProgressDialog progressDialog;
    private ContractMulti contractMulti;

    public DisplayBusContractStation(Activity activity, Type type) {
        this.activity = activity;
        this.type = type;
        progressDialog = new HaloProgressDialog(this.activity);
    }


    public void display(ContractMulti contractMulti) {
        if (null != contractMulti) {
            this.contractMulti = contractMulti;
            openStationMap();
        }
    }


    private void openStationMap() {
        // When offline, only a toast appears and no request is made.
        if (DeviceUtils.isNetworkAvailable(activity)) {

            // Captured as final before the request, so the callback compares against this call's
            // station even if contractMulti is replaced meanwhile.
            final Station station = type == Type.DEPART ? contractMulti.getDeparture() : contractMulti.getDestination();

            NormenexApplication application = (NormenexApplication) activity.getApplicationContext();
            application.getContractManager().getLineDetailByContractId(contractMulti.getContract().getContractId(), new NormenexRequestListener() {
                @Override
                public void onResponse(Object response, AttachData attach, NormenexError error) {
                    // The response is cast to LineDetail, so any other non-null type throws
                    // ClassCastException here.
                    handleLineDetail((LineDetail) response, attach, error);
                }

                public void handleLineDetail(LineDetail lineDetail, AttachData attach, NormenexError error) {

                    progressDialog.dismiss();

                    if (null != lineDetail) {

                        // The index is searched in the complete station list, the same list sent
                        // to the map, so position always refers to an entry of that list.
                        ArrayList<Station> stations = lineDetail.getCompleteStationList();
                        int position = findStationIndex(stations, station);
                        Intent intent = new Intent(activity, StationMapActivity.class);
                        Bundle bundle = new Bundle();
                        // The map activity gets the index under "position" and the list under
                        // "stations". The list is sent as a Serializable ArrayList.
                        bundle.putInt("position", position);
                        bundle.putSerializable("stations", stations);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);

                    } else {
                        // With a null response, error.getMessage() is called, so this branch needs
                        // a non-null error.
                        NormenexViewUtils.showToast(activity, error.getMessage());
                    }
                }
            });

            // Shown after the request is issued. Only the response callback dismisses it.
            progressDialog.show();
        } else {
            NormenexViewUtils.showToast(activity, activity.getString(R.string.network_isnot_available));
        }

    }

    /**
     * Linear search by station id that returns the first match, or 0 when none matches, so an
     * unknown station opens the map at the first stop. For ids [A, B, C], station B gives 1 and
     * station D gives 0. equals is called on each list item's id, so those ids must be non-null.
     */
    private int findStationIndex(List<Station> stations, Station station) {
        int position = 0;
        for (int i = 0; i < stations.size(); i++) {
            Station item = stations.get(i);
            if (item.getStationId().equals(station.getStationId())) {
                position = i;
                break;
            }
        }
        return position;
    }
}
