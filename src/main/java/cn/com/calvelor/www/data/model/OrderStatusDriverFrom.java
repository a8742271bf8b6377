/*
 * Adds the car's location, read from the car_loc key, to the driver and status fields inherited
 * from OrderStatusDriverPrepare; it is null when the key is absent.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class OrderStatusDriverFrom extends OrderStatusDriverPrepare
{

    @SerializedName("car_loc")
    private CarLocBean carLoc;

    public CarLocBean getCarLoc()
    {
        return carLoc;
    }

    public void setCarLoc(CarLocBean carLoc) {
        this.carLoc = carLoc;
    }
}
