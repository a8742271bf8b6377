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

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getDetpStationId() {
        return detpStationId;
    }

    public void setDetpStationId(String detpStationId) {
        this.detpStationId = detpStationId;
    }

    public String getDestStationId() {
        return destStationId;
    }

    public void setDestStationId(String destStationId) {
        this.destStationId = destStationId;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
