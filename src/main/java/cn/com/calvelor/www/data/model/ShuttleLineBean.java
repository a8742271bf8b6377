package cn.com.calvelor.www.data.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A shuttle line and its stops. "lind_id" is the key the server sends.
 */
public class ShuttleLineBean implements Serializable {

    @SerializedName("lind_id")
    private String lindId;
    @SerializedName("line_code")
    private String lineCode;
    @SerializedName("contract_id")
    private String contractId;
    private int status;
    @SerializedName("business_hour")
    private String businessHour;
    @SerializedName("business_end")
    private String businessEnd;
    private List<ShuttleStation> stations;

    public String getLindId() {
        return lindId;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBusinessHour() {
        return businessHour;
    }

    public void setBusinessHour(String businessHour) {
        this.businessHour = businessHour;
    }

    public String getBusinessEnd() {
        return businessEnd;
    }

    public List<ShuttleStation> getStations() {
        return stations;
    }

    public void setStations(List<ShuttleStation> stations) {
        this.stations = stations;
    }

    /**
     * Middle of the line's stops: the mean of their coordinates, or null without stops.
     */
    public LatLng getCentreLatLng() {
        if (stations == null) {
            return null;
        }
        double lat = 0;
        double lng = 0;
        int count = 0;
        for (ShuttleStation station : stations) {
            if (station != null && station.getLocation() != null) {
                lat += station.getLocation().getLat();
                lng += station.getLocation().getLng();
                count++;
            }
        }
        return count == 0 ? null : new LatLng(lat / count, lng / count);
    }

    /**
     * The stop closest to the point, or null without stops.
     */
    public ShuttleStation findNearestStation(LatLng latLng) {
        ShuttleStation nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        if (stations == null || latLng == null) {
            return null;
        }
        for (ShuttleStation station : stations) {
            if (station == null || station.getLocation() == null) {
                continue;
            }
            double distance = DistanceUtil.getDistance(latLng, station.getLocation().getLatLng());
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = station;
            }
        }
        return nearest;
    }

    /**
     * True when the other line stops at one of this line's stations.
     */
    public boolean isShuttleLineHasIntersection(ShuttleLineBean other) {
        if (other == null || other.getStations() == null || stations == null) {
            return false;
        }
        for (ShuttleStation mine : stations) {
            if (mine == null || mine.getStation() == null || mine.getStation().getStationId() == null) {
                continue;
            }
            for (ShuttleStation theirs : other.getStations()) {
                if (theirs != null && theirs.getStation() != null
                        && mine.getStation().getStationId().equals(theirs.getStation().getStationId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
