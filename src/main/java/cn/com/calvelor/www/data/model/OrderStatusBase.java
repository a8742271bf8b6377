/*
 * Extends OrderStatus with mile, waiting_time and remain_time, all ints read from JSON. Every
 * status class further down the chain inherits these three fields.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class OrderStatusBase extends OrderStatus
{
    /**
     * Each of these ints is 0 when its key is absent from the response.
     */
    private int mile;
    @SerializedName("waiting_time")
    private int waitingTime;
    @SerializedName("remain_time")
    private int remainTime;

    public int getMile()
    {
        return mile;
    }

    public void setMile(int mile)
    {
        this.mile = mile;
    }

    public int getWaitingTime()
    {
        return waitingTime;
    }

    public void setWaitingTime(int waitingTime)
    {
        this.waitingTime = waitingTime;
    }

    public int getRemainTime()
    {
        return remainTime;
    }

    public void setRemainTime(int remainTime)
    {
        this.remainTime = remainTime;
    }
}
