/*
 * Holds a promo code's id, remaining balance, deadline string and availability, read from a JSON
 * array by fromJsonString.
 */
package cn.com.calvelor.www.models.account;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class PromoCode implements Serializable {

    @SerializedName("balance") private double balance;

    @SerializedName("deadline") private String deadline;

    @SerializedName("id") private String id;

    /**
     * Taken directly from the is_available key; the deadline is not checked against the clock
     * here.
     */
    @SerializedName("is_available") private boolean isAvailable;

    public double getBalance() {
        return balance;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getId() {
        return id;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public static List<PromoCode> fromJsonString(String data){
        return new Gson().fromJson(data, new TypeToken<List<PromoCode>>(){}.getType());
    }

}
