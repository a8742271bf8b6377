/*
 * For a single contract id, loads the line details and builds one station list, and separately
 * loads the real-time position. After each load the view is told what changed through refreshUI,
 * with 0 for the stations and 1 for the real-time data. Both requests use the same contract id,
 * which is set in the constructor.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.LineDetail;
import cn.com.calvelor.www.model.RealTime;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.view.RealTimeView;

import java.util.ArrayList;

/****
 * 实时行车路的P
 * **/
public class RealTimePresenter extends NormenexPresenter<RealTimeView>{

	String contractId ;
	
	private ArrayList<Station> stationData;

	private RealTime realTime;
	
	public RealTimePresenter(RealTimeView view,String id) {
		super(view);
		contractId = id;
		stationData = new ArrayList<Station>();
	}
	
	public void getContractDetail() {
		getContractManager().getLineDetailByContractId(contractId, new NormenexRequestListener() {
			
			@Override
			public void onResponse(Object token, AttachData attachData, NormenexError error) {
				handleResponse((LineDetail) token, attachData, error);
			}

			public void handleResponse(LineDetail token, AttachData attachData, NormenexError error) {
				if (token != null) {
					// Rebuilt on every response: departure stations first, then destination
					// stations, each in the order received.
					stationData.clear();
					for (Station station : token.getDeparture()) {
						stationData.add(station);
					}
					for (Station station : token.getDestination()) {
						stationData.add(station);
					}
					// With a null token there is no refresh, so the old station list stays.
					view.refreshUI(0);
				}
			}
		});
	}
	
	public ContractManager getContractManager(){
		return getActivity().getContractManager();
	}
	
	public ArrayList<Station> getStationData() {
		return stationData;
	}

	public void getRealTimePosition(){
		getActivity().getLineManger().getRealTimePosition(contractId,new NormenexRequestListener() {

			@Override
			public void onResponse(Object token, AttachData attachData, NormenexError error) {
				handleResponse((RealTime) token,attachData,error);
			}

			public void handleResponse(RealTime token, AttachData attachData, NormenexError error){
				if(token!=null){
					realTime = token;
				}else{
					// On failure, a new empty RealTime replaces the earlier one; only codes -20003
					// and -20004 set status -1 and the error message.
					realTime = new RealTime() ;
					if(error.getCode() == -20003
						||error.getCode() == -20004){
						realTime.setStatus(-1);
						realTime.setStatusMessage(error.getMessage());
					}
				}
				// Runs on both paths, so the view redraws even after a failure.
				view.refreshUI(1);

			}
		});
	}

	public RealTime getRealTime(){
		// Returns null until the first real-time response has arrived.
		return realTime;
	}
}
