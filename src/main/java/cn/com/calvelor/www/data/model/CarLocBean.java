/*
 * Holds a car's position as read from JSON: a location, an integer heading angle, and the car's id
 * taken from the car_id key.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CarLocBean
{

    private LocationBean loc;

    private int angle;

    @SerializedName("car_id")
    private String carId;

    public LocationBean getLoc()
    {
        return loc;
    }

    public int getAngle()
    {
        return angle;
    }

    public String getCarId()
    {
        return carId;
    }
}
