package cn.com.calvelor.www.models.regularbus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The bus of a ticket: its name, plate and the path it runs.
 */
public class Bus implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("plate")
    private String plate;
    @SerializedName("path")
    private VehiclePath path;

    public String getName() {
        return name;
    }

    public String getPlate() {
        return plate;
    }

    public VehiclePath getPath() {
        return path;
    }
}
