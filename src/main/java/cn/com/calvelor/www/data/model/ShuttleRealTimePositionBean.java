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
}
