/*
 * Mutable Gson body made of departure and destination stations as LocationBean objects, plus an
 * integer type and a long time, each filled through setters.
 */
package cn.com.calvelor.www.http.request;

import cn.com.calvelor.www.data.model.LocationBean;

import com.google.gson.annotations.SerializedName;

public class OrderValuationRequest {
    @SerializedName("dept_station")
    private LocationBean deptStation;
    @SerializedName("dest_station")
    private LocationBean destStation;
    /**
     * Unannotated, so these serialize as type and time, and any left unset are sent as 0.
     */
    private int type;
    private long time;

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
}
