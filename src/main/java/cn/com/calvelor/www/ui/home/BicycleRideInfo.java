/*
 * Plain holder for one bike ride: ticket number, station id, bike number and the bike's info bean.
 * It has no logic and no defaults, so every field is null until its setter is called.
 */
package cn.com.calvelor.www.ui.home;

import cn.com.calvelor.www.data.model.BicycleInfoBean;

public class BicycleRideInfo {

    private String ticketNo;
    private String stationId;
    private String bikeNo;
    private BicycleInfoBean bicycleInfo;

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getBikeNo() {
        return bikeNo;
    }

    public void setBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
    }

    public BicycleInfoBean getBicycleInfo() {
        return bicycleInfo;
    }

    public void setBicycleInfo(BicycleInfoBean bicycleInfo) {
        this.bicycleInfo = bicycleInfo;
    }
}
