package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where a shuttle bus is and where it heads.
 */
public class ShuttleRealTimePositionBean implements Serializable {

    @SerializedName("bus_id")
    private String busId;
    private LocationBean loc;
    private float angle;

    public String getBusId() {
        return busId;
    }

    public LocationBean getLoc() {
        return loc;
    }

    public void setLoc(LocationBean loc) {
        this.loc = loc;
    }

    public float getAngle() {
        return angle;
    }
}
