/*
 * Unpaid bicycle contract query: an int read from the key bicycle_locked, next to the charge and
 * the current balance, all numbers.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

public class BicycleQueryUnpayContractResponse extends DataResponse {

    @SerializedName("bicycle_locked")
    private int bicycleLocked;
    private float charge;
    private float balance;

    public int getBicycleLocked() {
        return bicycleLocked;
    }

    public float getCharge() {
        return charge;
    }

    public float getBalance() {
        return balance;
    }
}
