package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The stops last picked for a line, kept so the next booking starts with them. "detp" as sent.
 */
public class DeptAndDestStationInfo implements Serializable {

    @SerializedName("line_id")
    private String lineId;
    @SerializedName("detp_station_id")
    private String detpStationId;
    @SerializedName("dest_station_id")
    private String destStationId;
    private String frequency;
    private int type;

    public String getLineId() {
        return lineId;
    }
}
