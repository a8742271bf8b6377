/*
 * Mutable Gson body filled through setters, holding two LocationBean stations, an integer type, a
 * long time and an estimated price as text. It mirrors OrderValuationRequest with one extra field.
 */
package cn.com.calvelor.www.http.request;

import cn.com.calvelor.www.data.model.LocationBean;

import com.google.gson.annotations.SerializedName;

public class CreateOrderRequest {

    @SerializedName("dept_station")
    private LocationBean deptStation;
    @SerializedName("dest_station")
    private LocationBean destStation;
    /**
     * These two have no annotation, so they go out under their field names type and time, and stay
     * 0 if never set.
     */
    private int type;
    private long time;

    /**
     * Kept as a String, so Gson writes it as a JSON string, not as a number.
     */
    @SerializedName("estimate_price")
    private String estimatePrice;

    public LocationBean getDeptStation() {
        return deptStation;
    }

    public LocationBean getDestStation() {
        return destStation;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setDeptStation(LocationBean deptStation) {
        this.deptStation = deptStation;
    }

    public void setDestStation(LocationBean destStation) {
        this.destStation = destStation;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getEstimatePrice() {
        return estimatePrice;
    }

    public void setEstimatePrice(String estimatePrice) {
        this.estimatePrice = estimatePrice;
    }
}
