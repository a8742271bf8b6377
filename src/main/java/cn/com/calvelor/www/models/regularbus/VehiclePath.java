/*
 * Plain Gson holder for a route: its name, its distance, and the lists of stations at the
 * departure end and at the destination end. The getters return the stored lists directly, so
 * callers share them.
 */
package cn.com.calvelor.www.models.regularbus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VehiclePath implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("distance")
    private double distance;

    @SerializedName("departure")
    private List<Station> departure;

    @SerializedName("destination")
    private List<Station> destination;

    public List<Station> getDeparture() {
        return departure;
    }

    public List<Station> getDestination() {
        return destination;
    }

    public double getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }
}
