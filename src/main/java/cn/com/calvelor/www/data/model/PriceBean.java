/*
 * Holds three pairs of numbers from JSON: mile_price with mile, time_price with time, and
 * wait_time with wait. All are ints except mile, which is a float. The bean has no setters, so its
 * values come only from deserialization.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class PriceBean implements Serializable
{

    @SerializedName("mile_price")
    private int milePrice;
    private float mile;

    @SerializedName("time_price")
    private int timePrice;
    private int time;

    @SerializedName("wait_time")
    private int waitTime;
    /**
     * wait has no SerializedName, so it is read from a key named wait, while waitTime comes from
     * wait_time.
     */
    private int wait;

    public int getMilePrice()
    {
        return milePrice;
    }

    public float getMile()
    {
        return mile;
    }

    public int getTimePrice()
    {
        return timePrice;
    }

    public int getTime()
    {
        return time;
    }

    public int getWaitTime()
    {
        return waitTime;
    }

    public int getWait()
    {
        return wait;
    }
}
