package cn.com.calvelor.www.models.shuttlebus;

import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A shuttle ticket: what was paid, the day it is for and the time it is valid (seconds since the
 * epoch).
 */
public class ShuttleBusTicket implements Serializable {
    @SerializedName("amount")
    private double amount;
    @SerializedName("depart_at")
    private long departAt;
    @SerializedName("expire_at")
    private long expireAt;

    public double getAmount() {
        return amount;
    }

    public CharSequence getDepartAtDay() {
        return DateFormat.format("MM-dd (EEE)", departAt * 1000);
    }

    /**
     * The valid time, e.g. "07:00 - 09:30".
     */
    public CharSequence getPeriodString() {
        return DateFormat.format("kk:mm", departAt * 1000) + " - " + DateFormat.format("kk:mm", expireAt * 1000);
    }

    /**
     * True until the ticket expires.
     */
    public boolean isAvailable() {
        return System.currentTimeMillis() / 1000L < expireAt;
    }

    public static ShuttleBusTicket fromJson(String json) {
        return new Gson().fromJson(json, ShuttleBusTicket.class);
    }
}
