package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Balance of the account and the cost of the contract.
 */
public class CashCountBean implements Serializable {

    @SerializedName("my_balance")
    private double myBalance;
    @SerializedName("bus_cost")
    private double busCost;

    public double getMyBalance() {
        return myBalance;
    }
}
